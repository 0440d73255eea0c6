/*
 * Defines the Khmer language entry with locale km and tag km-KH.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object Cambodia : Language(
    name = "Cambodia",
    locale = Locale("km"),
    languageType = "km-KH"
)
