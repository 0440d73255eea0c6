package com.ixvoro.android.hsint.core.domain.usecase

/**
 * 登录业务异常.
 */
sealed class LoginException(message: String): UseCaseException(message) {

    /**
     * 用户名无效.
     */
    class UserCodeInvalid : LoginException("User code invalid")


    /**
     * 验证码无效.
     */
    class CaptchaInvalid : LoginException("Captcha invalid")

    /**
     * 密码无效.
     */
    class PasswordInvalid : LoginException("Password invalid")

    /**
     * 从来没有登录过.
     */
    class NeverLoggedIn : LoginException("Never logged in")

    /**
     * 未同意协议.
     */
    class ProtocolNotAgreed : LoginException("Agreement not agreed")

}
