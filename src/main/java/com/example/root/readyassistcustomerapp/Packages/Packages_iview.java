/*
 * Callback for the packages presenter to deliver fetched packages or failures.
 */
package com.example.root.readyassistcustomerapp.Packages;

import java.util.List;

public interface Packages_iview {
    void getResult(Packages activity, Boolean result, String message, List<Packages_TO> _package);
}
