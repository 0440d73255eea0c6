/*
 * Each extension asks the application context, not the receiver, for a system service. The
 * Bluetooth cast throws if the service is absent, while the telephony and Wi-Fi casts yield null.
 */
package com.ixvoro.android.hsint.device.utils

import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

fun Context.getBluetoothManager() = this.applicationContext
    .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

fun Context.getTelephonyManager() = this.applicationContext
    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

fun Context.getWifiManager() = this.applicationContext
    .getSystemService(Context.WIFI_SERVICE) as WifiManager?
