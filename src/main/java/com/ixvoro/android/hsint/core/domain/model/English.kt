/*
 * Defines the English language entry with tag en-US.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object English : Language(
    name = "English",
    locale = Locale.ENGLISH,
    languageType = "en-US"
)
