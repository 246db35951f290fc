/*
 * Receives the password-change outcome and its message for the given screen.
 */
package com.example.root.readyassistcustomerapp.Passcode;

public interface PasscodeChange_iview {
    public void OnResult(PasswordChange that, Boolean result, String message);
}
