/*
 * Defines the Simplified Chinese language entry with tag zh-CN.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object Chinese : Language(
    name = "Chinese",
    locale = Locale.SIMPLIFIED_CHINESE,
    languageType = "zh-CN"
)
