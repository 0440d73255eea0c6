/*
 * Base for scan sources: a subclass implements connect and calls notifyData. notifyData hands each
 * string, together with the scanner itself, to the single listener set through setListener.
 */
package com.ixvoro.android.hsint.device.scan.scanner

import android.content.Context

abstract class Scanner {
    private var listener: ScanListener? = null

    companion object Factory {
        /**
         * Each call returns a new BroadcastScanner, since no other branch exists.
         */
        fun create(): Scanner = when {
            else -> BroadcastScanner()
        }
    }

    interface ScanListener {
        fun onScanned(scanner: Scanner, data: String)
    }

    abstract fun connect(context: Context): Boolean

    fun setListener(listener: ScanListener?) {
        this.listener = listener
    }

    fun notifyData(data: String) {
        listener?.onScanned(this, data)
    }
}
