/*
 * Generic envelope Gson fills from a server reply: a success flag, error text and code, and the
 * payload as one item or a list.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {

    @SerializedName("success")
    val success: Boolean = false

    /**
     * Any of the three keys fills this array.
     */
    @SerializedName(value = "errorMsg", alternate = arrayOf("message", "messages"))
    val message: Array<String>? = null

    @SerializedName(value = "errorCode", alternate = arrayOf("code"))
    val errorCode: String? = null

    @SerializedName(value = "enMessage", alternate = arrayOf("msg"))
    val enMessage: String? = null

    @SerializedName("vo")
    val data: T? = null

    @SerializedName("voList")
    val dataList: List<T>? = null

    @SerializedName("udf1")
    val dataSize: Int? = null

    val errorType: String? = null
}
