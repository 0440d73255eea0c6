package com.ixvoro.android.hsint.device

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * 设备管理器: keeps the application context for the device helpers; HandsetProvider calls init at
 * start-up, before Application.onCreate.
 */
@SuppressLint("StaticFieldLeak")
object DeviceManager {
    private lateinit var application: Application

    fun init(context: Context) {
        application = context.applicationContext as Application
    }
}
