/*
 * Parses the MFA details from a response and copies both fields into the domain MfaInfo.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.MfaInfo
import com.google.gson.annotations.SerializedName

data class MfaInfoResp(
    /**
     * 认证邮箱号码
     */
    @SerializedName("loginName")
    val loginName: String? = null,

    /**
     * 认证方式类型
     */
    @SerializedName("verifyType")
    val verifyType: String? = null

)

/**
 * Both fields may be null, and neither is checked here.
 */
fun MfaInfoResp.toMfaInfo(): MfaInfo {
    return MfaInfo(
        loginName = loginName,
        verifyType = verifyType
    )
}
