package com.example.root.readyassistcustomerapp.First;

/**
 * Functions will be called in this interface once the version check request has completed
 */

public interface FirstScreen_Iview
{
    /**
     * result is true only when an update exists, and only then is url non-null.
     */
    void onResult(FirstScreen that, Boolean result, String message, String url);
}
