/*
 * Callback through which the presenter returns a success flag and message.
 */
package com.example.root.readyassistcustomerapp.App_Suggestion;

public interface App_Suggestion_iview {
    public void OnResult(App_Suggestion_Screen App_Suggestion_Screen, Boolean result, String message);
}
