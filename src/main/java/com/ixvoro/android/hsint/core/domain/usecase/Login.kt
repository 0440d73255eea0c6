/*
 * Checks login parameters, gets an access token from the repository on the IO dispatcher, then
 * saves and returns the resulting online LoginInfo. execute runs the steps in order: validation,
 * then login, then save.
 */
package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.data.repository.UserRepository
import com.ixvoro.android.hsint.core.domain.model.LoginInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Login(
    private val userRepository: UserRepository,
    private val loginParam: LoginParam
) {
    /**
     * 登录参数.
     */
    data class LoginParam(
        val userCode: String,
        val password: String,
        val code: String?,
        val instanceId: String?,
        val validate: String?
    )

    private fun validateParam() {
        /**
         * User code is checked first, so when both fields are empty the error is UserCodeInvalid.
         */
        if (loginParam.userCode.isEmpty()) throw LoginException.UserCodeInvalid()
        if (loginParam.password.isEmpty()) throw LoginException.PasswordInvalid()
    }

    private fun login(loginParam: LoginParam): LoginInfo {
        val accessToken = userRepository.login(loginParam)
        // A null token makes !! throw NullPointerException, so nothing is saved.
        return LoginInfo(
            code = loginParam.userCode,
            password = loginParam.password,
            token = accessToken!!,
            online = true
        )
    }

    suspend fun execute(): LoginInfo {
        validateParam()
        return withContext(Dispatchers.IO) {
            val loginInfo = login(loginParam)
            userRepository.saveLoginInfo(loginInfo)
            loginInfo
        }
    }
}
