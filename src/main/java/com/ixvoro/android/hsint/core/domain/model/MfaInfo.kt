/*
 * Login name and verification type, both nullable and defaulting to null.
 */
package com.ixvoro.android.hsint.core.domain.model

class MfaInfo(
        val loginName: String? = null,
        val verifyType: String? = null
)
