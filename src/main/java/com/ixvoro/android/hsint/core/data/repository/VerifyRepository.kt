package com.ixvoro.android.hsint.core.data.repository

import com.ixvoro.android.hsint.core.domain.model.VerifyInfo

/**
 * Whether the login needs a captcha first.
 */
interface VerifyRepository {
    fun getVerifyInfo(): VerifyInfo
}
