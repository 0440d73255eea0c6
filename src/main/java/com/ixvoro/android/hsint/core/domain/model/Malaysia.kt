/*
 * Defines the Malay language entry with locale ms and tag ms-MY.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object Malaysia : Language(
    name = "Malaysia",
    locale = Locale("ms"),
    languageType = "ms-MY"
)
