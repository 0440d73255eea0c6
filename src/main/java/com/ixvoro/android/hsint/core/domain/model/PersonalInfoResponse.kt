/*
 * Value-equal holder for nullable name, phone and identity number.
 */
package com.ixvoro.android.hsint.core.domain.model

data class PersonalInfoResponse(
        val userName: String? = null,
        val phone: String? = null,
        val identityNo: String? = null
)
