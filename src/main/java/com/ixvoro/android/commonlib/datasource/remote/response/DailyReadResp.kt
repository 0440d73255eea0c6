/*
 * Gson model holding a read count and an unread count, each null when the JSON omits it.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class DailyReadResp {

    @SerializedName("readNumber")
    val readNumber: Long? = null

    @SerializedName("unreadNumber")
    val unreadNumber: Long? = null
}
