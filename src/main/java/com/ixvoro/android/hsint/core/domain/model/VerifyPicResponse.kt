/*
 * Data class that pairs a graphic verification code's guid with its stream string, both optional.
 */
package com.ixvoro.android.hsint.core.domain.model

data class VerifyPicResponse(
    val graphicVerifycodeGuid: String? = null,
    val graphicVerifycodeStream: String? = null
)
