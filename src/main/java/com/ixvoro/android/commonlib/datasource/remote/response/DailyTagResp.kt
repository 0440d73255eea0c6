/*
 * Gson model of one tag under a menu entry: a tag key, a display name and an index.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class DailyTagResp {

    @SerializedName("index")
    val index: Int? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("tag")
    val tag: String? = null

}
