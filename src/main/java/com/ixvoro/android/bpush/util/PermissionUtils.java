/*
 * Checks a runtime permission against the context stored by BPushManager, so it works only after
 * init has run.
 */
package com.ixvoro.android.bpush.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ixvoro.android.bpush.BPushManager;

public class PermissionUtils {

    public static boolean hasPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(BPushManager.getInstance().getContext(), permission);
    }
}
