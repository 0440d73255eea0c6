/*
 * Applies a locale to the context's resources. It returns the context that callers should use from
 * then on.
 */
package com.ixvoro.android.hsint.device.locale

import android.content.Context
import android.os.Build
import java.util.Locale

fun Context.updateLocale(locale: Locale): Context {
    val resources = this.resources
    val configuration = resources.configuration

    // From API 24 a new configuration context is returned. Below that, the same context comes back
    // after the deprecated locale field is changed in place.
    return when(Build.VERSION.SDK_INT) {
        // 24
        in Build.VERSION_CODES.N..Int.MAX_VALUE -> {
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)

            return this.createConfigurationContext(configuration)
        }
        // < 24
        else -> {
            configuration.locale = locale
            resources.updateConfiguration(configuration, resources.displayMetrics)

            return this
        }
    }
}
