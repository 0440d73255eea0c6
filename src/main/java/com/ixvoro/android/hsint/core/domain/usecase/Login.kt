package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.UserRepository
import com.ixvoro.android.hsint.core.domain.model.LoginInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Login(
    private val userRepository: UserRepository,
    private val param: Param
) {
    /**
     * 登录参数.
     */
    data class Param(
        val userCode: String,
        val password: String,
        val code: String?,
        val instanceId: String?,
        val validate: String?
    )

    /**
     * Runs before the IO switch, so empty input throws without calling the repository; blank
     * strings pass.
     */
    private fun validateParam() {
        if (param.userCode.isEmpty()) throw LoginException.UserCodeInvalid()
        if (param.password.isEmpty()) throw LoginException.CaptchaInvalid()
    }

    private fun login(loginParam: Param): LoginInfo {
        // A null token throws NullPointerException at the !! below, not a LoginException.
        val accessToken = userRepository.login(loginParam)
        return LoginInfo(
            username = loginParam.userCode,
            creditCode = loginParam.password,
            token = accessToken!!,
            offlineLogin = false
        )
    }

    suspend fun execute(): LoginInfo {
        validateParam()
        return withContext(Dispatchers.IO) {
            val loginInfo = login(param)
            // Reached only after login returns, so a failed login saves nothing.
            userRepository.saveLoginInfo(loginInfo)
            loginInfo
        }
    }
}
