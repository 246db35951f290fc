/*
 * Callback through which the presenter returns a reset result and message.
 */
package com.example.root.readyassistcustomerapp.Change_Password;

public interface Change_Password_iview {
    public void OnPassChange(Change_Password_Screen that, Boolean result, String message);
}
