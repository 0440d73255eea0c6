/*
 * Gson model of an organization node whose children field nests more nodes of the same type, so
 * one response forms a tree.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class AreaInfoResp {
    @SerializedName("children")
    val children: MutableList<AreaInfoResp>? = null

    @SerializedName("orgId")
    val orgId: Long? = null

    @SerializedName("orgName")
    val orgName: String? = null

    @SerializedName("orgType")
    val orgType: String? = null
}
