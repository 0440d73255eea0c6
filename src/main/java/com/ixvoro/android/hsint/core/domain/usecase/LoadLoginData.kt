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
    private val serverRepository: PreferenceRepository,
    private val loadParam: LoadParam
) {

    /**
     * Runs on the IO dispatcher; loadParam is handed unchanged to loadSavedUser.
     */
    suspend fun execute() = withContext(Dispatchers.IO) {
        val savedUser = userRepository.loadSavedUser(loadParam)
        // Reads the saved server id once, at call time, into the returned LoginData.
        val savedEnvId = serverRepository.getSelectedServerSetting().value
        val serverList = serverRepository.getServerList()
        LoginData(savedUser, serverList, savedEnvId)
    }

    data class LoadParam(
        val loadPassword: Boolean
    )
}
