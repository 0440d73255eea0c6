package com.ixvoro.android.commonlib.datasource.remote.request

import android.content.Context
import android.os.Build

import com.ixvoro.android.hsint.device.utils.getBluetoothAddress
import com.ixvoro.android.hsint.device.utils.getAndroidId
import com.ixvoro.android.hsint.device.utils.getDeviceId
import com.ixvoro.android.hsint.device.utils.getImei
import com.ixvoro.android.hsint.device.utils.getPhoneNumber
import com.ixvoro.android.hsint.device.utils.getSerialNumber
import com.ixvoro.android.hsint.device.utils.getSubscriberId
import com.ixvoro.android.hsint.device.utils.getWifiMacAddress
import com.google.gson.annotations.SerializedName

import uuid.DeviceUuid

/**
 * 设备信息
 */
class DeviceInfo(context: Context) {
    /**
     * 系统类型
     */
    @SerializedName("systemType")
    val systemType: String = "Android"

    /**
     * 系统版本号
     */
    @SerializedName("systemVersion")
    val systemVersion: String = "${Build.VERSION.SDK_INT}, ${Build.VERSION.RELEASE}"

    /**
     * 设备机型
     */
    @SerializedName("deviceModel")
    val deviceModel: String = "${Build.MANUFACTURER}, ${Build.MODEL}"

    /**
     * 手机号码
     */
    @SerializedName("phoneNumber")
    val phoneNumber: String = getPhoneNumber(context) ?: "unknown"

    /**
     * imei
     */
    @SerializedName("imei")
    val imei: String = getImei(context) ?: "unknown"

    /**
     * imsi
     */
    @SerializedName("imsi")
    val imsi: String = getSubscriberId(context) ?: "unknown"

    /**
     * deviceID
     */
    @SerializedName("deviceID")
    val deviceID: String = getDeviceId(context) ?: "unknown"

    /**
     * sDeviceSN
     */
    @SerializedName("sDeviceSN")
    val sDeviceSN: String = DeviceUuid.getUuid(context) ?: "unknown"

    /**
     * wifi mac 地址
     */
    @SerializedName("wifiMacAddress")
    val wifiMacAddress: String = getWifiMacAddress(context) ?: "unknown"

    /**
     * bluetooth mac 地址
     */
    @SerializedName("bluetoothMacAddress")
    val bluetoothMacAddress: String = getBluetoothAddress(context) ?: "unknown"

    /**
     * Android ID
     */
    @SerializedName("androidId")
    val androidId: String = getAndroidId(context) ?: "unknown"

    /**
     * 设备序列号
     */
    @SerializedName("buildSerial")
    val buildSerial: String = getSerialNumber(context) ?: "unknown"

    /**
     * 数据来源
     */
    @SerializedName("dataSource")
    val dataSource: String = "HANDSET"
}
