/*
 * Reads whether a verification code is needed, plus a type code, and converts them into the domain
 * VerifyInfo.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.VerifyInfo
import com.google.gson.annotations.SerializedName

class NeedVerifyResp {
    /**
     * 是否可以得到验证码
     */
    @SerializedName("needVerifyCode")
    val isNeedVerifyCode: Boolean? = null

    /**
     * 1：admin 2：微信出现频繁 3：mfa 4：短信频繁
     */
    @SerializedName("type")
    val type: String? = null
}

/**
 * type stays a String, so its code is passed on without being parsed.
 */
fun NeedVerifyResp.toVerifyInfo(): VerifyInfo =
    VerifyInfo(
        isNeedVerifyCode = isNeedVerifyCode,
        type = type
    )
