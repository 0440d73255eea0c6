/*
 * Keeps one shared Toast, which cancelToast creates on first use just to cancel it, and a public
 * static counter that callers raise and lower around their own work.
 */
package com.ixvoro.android.commonlib.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;
    public static int activeCount = 0;
    public static void cancelToast(Activity activity) {
        if (toast == null) {
            toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT);

        }
        toast.cancel();
    }

    public static void decrementCount() {
        activeCount --;
    }

    public static void incrementCount() {
        activeCount ++;
    }
}
