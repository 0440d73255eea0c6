/*
 * Helpers to check permission grants, decide whether to show a rationale, and build an intent to
 * the app's settings page.
 */
package com.ixvoro.android.hsint.device.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

fun createAppSettingsIntent(context: Context): Intent? {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // Null when no activity on the device handles the settings action.
    return if(intent.resolveActivity(context.packageManager) == null) null else intent
}

fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Stops at the first permission not granted; with no permissions passed it returns true.
 */
fun Context.hasPermissions(vararg permissions: String): Boolean {
    for(perm in permissions) {
        if(ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) { return false }
    }

    return true
}

fun supportsRuntimePermissions(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

fun shouldShowAnyRationale(activity: Activity, vararg permissions: String): Boolean {
    for(perm in permissions) {
        if(shouldShowRationale(activity, perm)) { return true }
    }

    return false
}

/**
 * Below API 23 the answer is always false, and a granted permission also gives false. Only a
 * missing permission defers to the activity's rationale check.
 */
fun shouldShowRationale(activity: Activity, permission: String): Boolean = when {
    !supportsRuntimePermissions() ->false
    !activity.hasPermission(permission)-> activity.shouldShowRequestPermissionRationale(permission)
    else -> false
}
