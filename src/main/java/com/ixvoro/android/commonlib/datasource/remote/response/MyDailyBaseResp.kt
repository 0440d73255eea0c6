/*
 * Generic Gson page wrapper holding a total count, a list of items of type T, read statistics
 * keyed by string, and an unread total.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class MyDailyBaseResp<T> {

    @SerializedName("count")
    val count: Long? = null

    @SerializedName("dataList")
    val dataList: MutableList<T>? = null

    @SerializedName("readInfo")
    val readInfo: MutableMap<String, DailyReadResp>? = null

    @SerializedName("unreadNumbers")
    val unreadNumbers: Long? = null
}
