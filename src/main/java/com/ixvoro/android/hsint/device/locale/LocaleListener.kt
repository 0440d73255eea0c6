/*
 * Callback for an app locale change; the language name can be null.
 */
package com.ixvoro.android.hsint.device.locale

interface LocaleListener {
    fun onLocaleChanged(language: String?)
}
