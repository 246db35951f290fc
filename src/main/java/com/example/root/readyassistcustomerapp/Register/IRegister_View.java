/*
 * Callbacks the register presenter uses to report outcomes and clear form fields.
 */
package com.example.root.readyassistcustomerapp.Register;

public interface IRegister_View {
    public void OnRegisterResult(Register_Screen that,Boolean status, String message);
    public void clearText();
}
