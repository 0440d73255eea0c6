package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取验证码请求类
 */
data class SendCodeReq(
    /**
     * 登录名
     */
    @SerializedName("loginName")
    val loginName: String? = null,
    /**
     * 验证类型
     */
    @SerializedName("verifyType")
    val verifyType: String? = null
) : Serializable
