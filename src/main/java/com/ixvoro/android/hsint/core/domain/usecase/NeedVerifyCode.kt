package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.VerifyRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 是否需要验证码.
 */
class NeedVerifyCode(
    private val verifyRepository: VerifyRepository,
) {
    /**
     * Returns whatever getVerifyInfo yields, fetched on the IO dispatcher.
     */
    suspend fun execute() = withContext(Dispatchers.IO) {
        verifyRepository.getVerifyInfo()
    }
}
