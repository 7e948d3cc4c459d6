package com.alsatra.utility;

import android.util.Log;

/**
 * Short name for the log calls.
 */
public class L {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
