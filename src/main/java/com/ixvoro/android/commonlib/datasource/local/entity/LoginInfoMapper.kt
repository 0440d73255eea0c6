package com.ixvoro.android.commonlib.datasource.local.entity

import com.ixvoro.android.hsint.core.domain.model.LoginInfo

/**
 * A stored login is always an online one; the second-check state comes back as it was saved.
 */
fun UserEntity.toLoginInfo() = LoginInfo(
    id = id,
    code = code,
    name = name,
    siteId = siteId,
    siteCode = siteCode,
    password = password,
    token = token,
    online = true,
    mfaCheck = mfaCheck
)
