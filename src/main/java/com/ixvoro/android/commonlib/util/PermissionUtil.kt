/*
 * Gathers the runtime permissions the messaging features need, for the device's API level. It can
 * test whether all of them are granted and ask for them in one request.
 */
package com.ixvoro.android.commonlib.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import com.ixvoro.android.hsint.device.permission.hasPermissions

/**
 * Runtime permissions that message notifications and the push registration (location, and the
 * device id file on external storage) need.
 */
object PermissionUtil {
    private const val REQUEST_CODE = 1001

    /**
     * Rebuilt on each access from the running API level. On API 33 it gives both location
     * permissions plus POST_NOTIFICATIONS; on API 28 it gives both location permissions plus
     * WRITE_EXTERNAL_STORAGE.
     */
    private val permissions: Array<String>
        get() {
            val list = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) list.add(Manifest.permission.POST_NOTIFICATIONS)
            return list.toTypedArray()
        }

    /**
     * True only when every permission in the list is granted.
     */
    fun hasPermissions(context: Context): Boolean = context.hasPermissions(*permissions)

    fun requestPermissions(activity: Activity) {
        // The answer comes back in the activity's onRequestPermissionsResult with request code
        // 1001.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
