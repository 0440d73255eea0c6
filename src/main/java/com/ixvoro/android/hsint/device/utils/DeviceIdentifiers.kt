/*
 * Reads device and telephony identifiers. Each getter checks its permission first and returns null
 * when it is missing. Any exception is logged under the tag "PermissionUtils" and also gives null,
 * except getDeviceId. getDeviceId falls back to reading a serial from a system file, both when
 * READ_PHONE_STATE is missing and when the telephony call throws.
 */
package com.ixvoro.android.hsint.device.utils

import android.Manifest
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.ixvoro.android.hsint.core.util.log.Logger
import com.ixvoro.android.hsint.device.permission.hasPermission
import java.io.File

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context) = try {
    // A blank id, or one equal to the fixed string here, becomes null.
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ?.takeIf { it.isNotBlank() && it != "9774d56d682e549c" }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("HardwareIds")
fun getBluetoothAddress(context: Context) = try {
    if (context.hasPermission(Manifest.permission.BLUETOOTH)) {
        val mgr = context.getBluetoothManager()
        // A null adapter, a null address, or an address equal to the fixed value gives null.
        mgr.adapter?.address?.takeIf { it != "02:00:00:00:00:00" }
    } else {
        null
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getDeviceId(context: Context) = try {
    // Only the branch with READ_PHONE_STATE asks the telephony manager; every other path ends in
    // readSerialFromFile.
    if (context.hasPermission(READ_PHONE_STATE)) {
        context.getTelephonyManager()?.deviceId
    } else {
        readSerialFromFile()
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    readSerialFromFile()
}

/**
 * Reads up to 1024 bytes from the file and returns the first nine characters of the decoded
 * buffer. It gives null if nothing was read or the file can't be opened.
 */
private fun readSerialFromFile() = try {
    val file = File("/system/hw_info/serial_numbers")
    file.inputStream().use {
        val buffer = ByteArray(1024)
        if (it.read(buffer) > 0) {
            // The whole 1024-byte buffer is decoded, so nine characters are always there to take,
            // whatever the number of bytes read.
            String(buffer).substring(0, 9)
        } else {
            null
        }
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getImei(context: Context) = try {
    if (context.hasPermission(READ_PHONE_STATE)) {
        // Below API 26 the deviceId is used; from API 26 on, imei is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.getTelephonyManager()?.deviceId
        } else {
            context.getTelephonyManager()?.imei
        }
    } else {
        null
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getLine1Number(context: Context) = try {
    if (context.hasPermission(READ_PHONE_STATE)) {
        context.getTelephonyManager()?.line1Number
    } else {
        null
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

/**
 * Same value as getLine1Number, with the same permission and null rules.
 */
fun getPhoneNumber(context: Context): String? {
    return getLine1Number(context)
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getSubscriberId(context: Context) = try {
    if (context.hasPermission(READ_PHONE_STATE)) {
        context.getTelephonyManager()?.subscriberId
    } else {
        null
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getSerialNumber(context: Context) = try {
    // Build.getSerial() needs API level 26+
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        // Below API 26 Build.SERIAL is returned with no permission check.
        Build.SERIAL
    } else {
        if (context.hasPermission(READ_PHONE_STATE)) {
            Build.getSerial()
        } else {
            null
        }
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}

@SuppressLint("HardwareIds")
fun getWifiMacAddress(context: Context) = try {
    if (context.hasPermission(ACCESS_WIFI_STATE)) {
        val mgr = context.getWifiManager()
        // A missing manager, missing connection info, or the fixed address value all give null.
        mgr?.connectionInfo?.macAddress?.takeIf { it != "02:00:00:00:00:00" }
    } else {
        null
    }
} catch (exc: Exception) {
    Logger.logException("PermissionUtils", exc)
    null
}
