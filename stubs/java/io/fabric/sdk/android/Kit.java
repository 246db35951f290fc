// Stand-in for the crash-reporting framework's Kit base class. Does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
