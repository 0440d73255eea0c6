/*
 * Keeps one process-wide Scanner built by the factory and relays its scans to one replaceable
 * listener by posting them to the main thread. Call init first, because start reads the lateinit
 * application. start connects at most once, but while connect keeps returning false, later start
 * calls try again.
 */
package com.ixvoro.android.hsint.device.scan

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixvoro.android.hsint.device.scan.scanner.Scanner

object ScanManager {
    private var listener: Scanner.ScanListener? = null
    private lateinit var application: Application
    private val mainHandler = Handler(Looper.getMainLooper())
    private var scanner: Scanner
    private val dispatcher = object : Scanner.ScanListener {
        override fun onScanned(scanner: Scanner, data: String) {
            // The listener is read at each scan, so a new setListener applies from the next scan
            // on.
            postResult(listener, data)
        }
    }
    private var started: Boolean = false

    init {
        scanner = Scanner.Factory.create().apply { setListener(dispatcher) }
    }

    fun init(context: Context) {
        application = context.applicationContext as Application
        start()
    }

    /**
     * The listener gets each scan on the main thread; null stops delivery.
     */
    fun setListener(listener: Scanner.ScanListener?) {
        this.listener = listener
    }

    fun start() {
        if (started) return
        // started stays false after a failed connect, so a later start call retries the
        // connection.
        started = scanner.connect(application)
    }

    private fun postResult(target: Scanner.ScanListener?, data: String) {
        // The task keeps the listener captured here, so a scan already posted still reaches that
        // listener even if setListener(null) runs before it does.
        target?.let {
            mainHandler.post(ScanResultTask(it, data))
        }
    }

    private class ScanResultTask(
        private val listener: Scanner.ScanListener,
        private val data: String
    ) : Runnable {
        override fun run() {
            listener.onScanned(scanner, data)
        }
    }
}
