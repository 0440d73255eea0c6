package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.PreferenceRepository
import com.ixvoro.android.hsint.core.data.repository.UserRepository
import com.ixvoro.android.hsint.core.domain.model.LoginData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 统计所有登录数据.
 */
class LoadLoginData(
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository,
    private val param: Param
) {

    /**
     * Runs on the IO dispatcher; param is handed unchanged to loadUser.
     */
    suspend fun execute() = withContext(Dispatchers.IO) {
        val loginInfo = userRepository.loadUser(param)
        // Reads the status value once, at call time, into the returned LoginData.
        val loginStatus = preferenceRepository.loginStatus.value
        val serverList = preferenceRepository.serverList
        LoginData(loginInfo, serverList, loginStatus)
    }

    data class Param(
        val loadPassword: Boolean
    )
}
