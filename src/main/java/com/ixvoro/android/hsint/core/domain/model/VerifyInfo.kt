/*
 * Carries whether a verification code is needed and its type, both nullable.
 */
package com.ixvoro.android.hsint.core.domain.model

class VerifyInfo(val isNeedVerifyCode: Boolean? = null, val type: String? = null)
