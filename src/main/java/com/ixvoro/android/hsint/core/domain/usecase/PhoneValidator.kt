/*
 * Checks a phone against a whole-string regex; returns true or throws IllegalPhone.Invalid, never
 * false.
 */
package com.ixvoro.android.hsint.core.domain.usecase

class PhoneValidator(
    private val phone: String?,
    private val regex: String
) {

    suspend fun validate(): Boolean {
        if (phone.isNullOrEmpty() || !phone.matches(Regex(regex))) throw IllegalPhone.Invalid()
        return true
    }

}
