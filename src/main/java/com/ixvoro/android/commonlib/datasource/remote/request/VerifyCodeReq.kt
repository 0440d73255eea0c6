package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 验证码登录请求类
 */
data class VerifyCodeReq(
    /**
     * 登录名
     */
    @SerializedName("loginName")
    val loginName: String? = null,
    /**
     * 验证码
     */
    @SerializedName("authCode")
    val authCode: String? = null,
    /**
     * 验证类型
     */
    @SerializedName("verifyType")
    val verifyType: String? = null
) : Serializable
