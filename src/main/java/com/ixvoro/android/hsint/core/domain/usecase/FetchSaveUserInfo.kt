package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.UserRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetch and save user info.
 */
class FetchSaveUserInfo(private val userRepository: UserRepository) {

    /**
     * Returns true only if refreshUserInfo completes; failures propagate as exceptions, never as
     * false.
     */
    suspend fun execute(): Boolean = withContext(Dispatchers.IO) {
                userRepository.refreshUserInfo()
                true
    }

}
