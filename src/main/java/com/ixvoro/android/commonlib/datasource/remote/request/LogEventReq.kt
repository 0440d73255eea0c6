package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 日志事件参数
 */
data class LogEventReq(
    @SerializedName("pageCode") val pageCode: String? = null,
    @SerializedName("pageName") val pageName: String? = null,
    @SerializedName("pageStartTime") val pageStartTime: Long? = null,
    @SerializedName("pageEndTime") val pageEndTime: Long? = null,
    @SerializedName("fromPageCode") val fromPageCode: String? = null,
    @SerializedName("fromPageName") val fromPageName: String? = null,
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("loginCode") val loginCode: String? = null,
    @SerializedName("loginName") val loginName: String? = null,
    @SerializedName("orgId") val orgId: Long? = null,
    @SerializedName("orgName") val orgName: String? = null,
    @SerializedName("partDataList") val partDataList: List<Any?>? = null,
    @SerializedName("extraData") val extraData: Any? = null,
    @SerializedName("sourceType") val sourceType: String = "android_APP"
) : Serializable
