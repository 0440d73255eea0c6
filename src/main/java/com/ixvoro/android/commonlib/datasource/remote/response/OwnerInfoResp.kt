/*
 * Parses a substitute worker's name and login name and maps them into the domain OwnerInfo.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.OwnerInfo
import com.google.gson.annotations.SerializedName

class OwnerInfoResp {
    /**
     * 代班者姓名
     */
    @SerializedName("userName")
    val userName: String? = null

    /**
     * 代班者工号
     */
    @SerializedName("userLoginName")
    val userLoginName: String? = null
}

/**
 * The arguments are named, so their order, which differs from the class fields, does not matter.
 */
fun OwnerInfoResp.toOwnerInfo(): OwnerInfo {
    return OwnerInfo(
        userLoginName = userLoginName,
        userName = userName
    )
}
