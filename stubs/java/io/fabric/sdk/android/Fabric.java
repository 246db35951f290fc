// Stand-in for the crash-reporting framework's entry point. with() does nothing; nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
