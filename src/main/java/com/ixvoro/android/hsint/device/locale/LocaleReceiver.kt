/*
 * Carries app locale changes as an in-process LocalBroadcastManager broadcast. send puts the
 * language's name into an intent extra, and a receiver registered through register passes that
 * name to its LocaleListener. Set the listener before broadcasts arrive, because onReceive drops
 * them while it is null. unregister must get the same receiver instance that was registered.
 */
package com.ixvoro.android.hsint.device.locale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixvoro.android.hsint.core.domain.model.Language

class LocaleReceiver : BroadcastReceiver() {
    companion object {
        val localeAction = "com.ixvoro.android.vhs.APP_LOCALE_CHANGED"
        val languageExtra = "language"

        fun register(context: Context, receiver: LocaleReceiver) {
            val filter = IntentFilter(localeAction)
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        }

        fun send(context: Context, language: Language) {
            val intent = Intent(localeAction)
            intent.putExtra(languageExtra, language.name)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun unregister(context: Context, receiver: LocaleReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }

    private var listener: LocaleListener? = null

    fun setListener(listener: LocaleListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the locale action is forwarded. The extra is read as a string and is null if the
        // sender left it out.
        when(TextUtils.equals(intent.action, localeAction)) {
            true -> listener?.onLocaleChanged(intent.getStringExtra(languageExtra))
            false -> {}
        }
    }
}
