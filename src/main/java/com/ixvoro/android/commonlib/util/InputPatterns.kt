/*
 * Supplies regex strings for phone and password input, choosing the phone rule from the driver's
 * region flags.
 */
package com.ixvoro.android.commonlib.util

import com.ixvoro.android.commonlib.CommondriverAppManager

object InputPatterns {
    private val phonePattern: String
        get() {
            // Recomputed on every read; the first true check wins, so an 8-digit number passes
            // only when isMalaysiaDriver or isSingaporeDriver holds.
            return when {
                // 柬埔寨版本一定要大于等于9位
                CommondriverAppManager.isCambodiaDriver() -> "^\\d{9,11}$"
                CommondriverAppManager.isVietnamDriver() -> "^\\d{9,11}$"
                CommondriverAppManager.isMalaysiaDriver() -> "^\\d{8,15}$"
                CommondriverAppManager.isSingaporeDriver() -> "^\\d{8,15}$"
                else -> "^\\d{9,11}$"
            }
        }

    val PHONE: String
        get() = phonePattern

    @Suppress("SpellCheckingInspection")
    val PASSWORD = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,20}$"
}
