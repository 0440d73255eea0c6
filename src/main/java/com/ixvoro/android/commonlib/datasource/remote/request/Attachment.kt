/*
 * Serializable data holder for a file's url and uuid; Gson maps both by @SerializedName, and both
 * are nullable and default to null.
 */
package com.ixvoro.android.commonlib.datasource.remote.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Attachment(
    /**
     * 文件访问下载路径
     */
    @SerializedName("url")
    val url: String? = null,

    /**
     * 文件ID
     */
    @SerializedName("uuid")
    val uuid: String? = null
) : Serializable
