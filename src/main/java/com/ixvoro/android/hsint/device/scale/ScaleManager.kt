package com.ixvoro.android.hsint.device.scale

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * Stand-in for the manager of a connected weighing scale (a device that can't be had here): it
 * keeps the context and the listener the screens set, and since no scale is ever connected it
 * never reports a disconnect. It only lets the code that calls it run.
 */
@SuppressLint("StaticFieldLeak")
object ScaleManager {
    private lateinit var application: Application
    private var listener: DisconnectListener? = null

    /**
     * Told when the connected scale goes away.
     */
    interface DisconnectListener {
        fun onDisconnected()
    }

    fun initialize(context: Context) {
        application = context.applicationContext as Application
    }

    /**
     * Only the resumed screen listens; null removes the listener.
     */
    fun setListener(listener: DisconnectListener?) {
        this.listener = listener
    }
}
