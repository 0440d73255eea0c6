package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询我的日报的参数
 */
data class MyDailyReq(
    @SerializedName("pageNumber") val pageNumber: Int? = null,
    @SerializedName("pageSize") val pageSize: Int? = null,
    @SerializedName("dataType") val dataType: String? = null
) : Serializable
