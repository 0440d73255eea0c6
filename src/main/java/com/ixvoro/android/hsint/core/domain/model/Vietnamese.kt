/*
 * Singleton Language entry that pairs the display name Vietnamese with the vi locale.
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object Vietnamese : Language("Vietnamese", Locale("vi"), "vi-VN")
