/*
 * Gson model of one daily report menu entry, with its index, name, type, showMyData flag and its
 * own list of tags.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class DailyReportMenuResp {

    @SerializedName("index")
    val index: Int? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("showMyData")
    val showMyData: Boolean? = null

    @SerializedName("tags")
    val tags: MutableList<DailyTagResp>? = null

    @SerializedName("type")
    val type: String? = null
}
