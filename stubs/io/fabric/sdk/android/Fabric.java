// Stand-in for Fabric (not served): with() only marks crash reporting as started; nothing is
// reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sInstance;

    public static Fabric with(Context context, Object... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
