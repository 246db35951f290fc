/*
 * Callbacks through which the presenter hands lookup and save results back to the screen.
 */
package com.example.root.readyassistcustomerapp.Emergency_Contact;

public interface Emergency_Contact_View {
    public void OnResultContactCreate(Emergency_Contact_Screen that,Boolean result,String message);
    public void OnResultContact(Emergency_Contact_Screen that,Boolean result,String message,Emergency_Contact_TO obj);
}
