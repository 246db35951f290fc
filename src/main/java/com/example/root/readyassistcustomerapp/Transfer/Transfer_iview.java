/*
 * Callback through which Transfer_Activity receives the transfer result and message.
 */
package com.example.root.readyassistcustomerapp.Transfer;

public interface Transfer_iview {
    void OnTransferResult(Transfer_Activity that, Boolean result, String message);
}
