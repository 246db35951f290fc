// Stand-in for the device services library's ConnectionResult; only its SUCCESS code is used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
