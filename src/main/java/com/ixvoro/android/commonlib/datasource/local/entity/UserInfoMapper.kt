/*
 * Maps a stored row to UserInfo; the current flag is dropped and stays only in the table.
 */
package com.ixvoro.android.commonlib.datasource.local.entity

import com.ixvoro.android.hsint.core.domain.model.UserInfo

fun UserInfoEntity.toUserInfo() = UserInfo(
    id = id,
    loginName = loginName,
    userName = userName,
    orgId = orgId,
    orgName = orgName,
    permissions = permissions
)
