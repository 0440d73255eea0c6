/*
 * Sends errors to Log.e only while the static enabled flag is true; the flag starts false.
 */
package com.ixvoro.android.bslog.core;

import android.util.Log;

public class LogHelper {

    private static boolean enabled = false;

    public static void logError(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }

        Log.e(tag, msg, t);
    }

}
