package com.ixvoro.android.hsint.device.d

interface LocaleListener {
    fun onLocaleChanged(language: String?)
}
