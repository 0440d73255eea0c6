/*
 * Parses a user account, including a list of other accounts under otherUsers, and maps it to
 * domain objects. toSubstituteUserInfo builds the top-level object and calls toUserInfo on each
 * entry of otherUsers. Both functions refuse a null id by throwing RemoteErrorDataException, so
 * one nested account without an id makes the whole conversion fail.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException
import com.ixvoro.android.hsint.core.domain.model.SubstituteUserInfo
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.google.gson.annotations.SerializedName

/**
 * The structure is recursive, because otherUsers holds more UserInfoResp objects of the same
 * shape.
 */
class UserInfoResp {
    /**
     * id
     */
    @SerializedName("id")
    val id: Long? = null

    /**
     * 工号
     */
    @SerializedName("loginName")
    val loginName: String? = null

    /**
     * 人员姓名
     */
    @SerializedName("userName")
    val userName: String? = null

    /**
     * 所属网点
     */
    @SerializedName("orgId")
    val orgId: Long? = null

    /**
     * 网点名称
     */
    @SerializedName("orgName")
    val orgName: String? = null

    /**
     * 权限码
     */
    @SerializedName("permissions")
    val permissions: String? = null

    /**
     * 代班人员Id
     */
    @SerializedName("originalUserId")
    val originalUserId: Long? = null

    /**
     * 代班账号列表
     */
    @SerializedName("otherUsers")
    val otherUsers: List<UserInfoResp>? = null
}

fun UserInfoResp.toSubstituteUserInfo(): SubstituteUserInfo {
    return SubstituteUserInfo(
        id = id ?: throw RemoteErrorDataException("id is null"),
        loginName = loginName,
        userName = userName,
        orgId = orgId,
        orgName = orgName,
        permissions = permissions,
        originalUserId = originalUserId,
        otherUsers = ArrayList<UserInfo>().apply {
            // Nested entries go through toUserInfo, which drops their originalUserId and their own
            // otherUsers, so only one level is kept. A null list gives an empty one.
            otherUsers?.forEach { add(it.toUserInfo()) }
        }
    )
}

/**
 * Keeps only six plain fields, and id must be non-null or the call throws.
 */
fun UserInfoResp.toUserInfo(): UserInfo {
    return UserInfo(
        id = id ?: throw RemoteErrorDataException("id is null"),
        loginName = loginName,
        userName = userName,
        orgId = orgId,
        orgName = orgName,
        permissions = permissions,
    )
}
