/*
 * Receives scan results as broadcasts with a fixed action and hands each data string extra to the
 * base Scanner's notifyData. connect registers the receiver on the given context and returns true.
 * If registration throws, it logs the failure and returns false, which ScanManager uses to decide
 * whether to retry.
 */
package com.ixvoro.android.hsint.device.scan.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.ixvoro.android.hsint.core.util.log.Logger

class BroadcastScanner : Scanner() {
    companion object BroadcastScannerCompanion

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
           when(intent.action) {
               "com.ixvoro.android.receivescanaction" -> {
                   val data = intent.getStringExtra("data")
                   Logger.d("BroadcastScanner", "receive broadcast: $data")
                   // A broadcast without the data extra is logged with a null value and then
                   // ignored.
                   if (data != null) {
                       notifyData(data)
                   }
               }

               else -> {}
           }
        }
    }

    override fun connect(context: Context): Boolean = try {
        val filter = IntentFilter("com.ixvoro.android.receivescanaction")
        // The scanner service is another app, so from API 33 the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        true
    } catch (exc: Exception) {
        Logger.i("BroadcastScanner", "connect failed: ${exc.message}", exc)
        false
    }
}
