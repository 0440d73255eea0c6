package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so callers set only the filters they need; SerializedName keeps
 * JSON keys fixed if properties are renamed.
 */
data class ManageDailyReq(
    @SerializedName("companyId")
    val companyId: Long? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("pageNumber")
    val pageNumber: Int? = null,
    @SerializedName("pageSize")
    val pageSize: Int? = null,
    @SerializedName("managerReadToday")
    val managerReadToday: Boolean? = null,
    @SerializedName("dataType")
    val dataType: String? = null,
    @SerializedName("dataTags")
    val dataTags: List<String>? = null
) : Serializable
