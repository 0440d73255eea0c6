package com.ixvoro.android.commonlib.datasource.local.entity

import com.ixvoro.android.hsint.core.domain.model.LoginInfo

/**
 * siteCode fills siteName, and the last positional argument is always true.
 */
fun UserEntity.toUser() = LoginInfo(
    userId = id,
    userCode = code,
    userName = name,
    siteId = siteId,
    siteName = siteCode,
    pwd = password,
    token = token,
    true
)
