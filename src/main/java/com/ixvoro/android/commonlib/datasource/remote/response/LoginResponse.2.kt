package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException
import com.ixvoro.android.hsint.core.domain.model.LoginInfo

/**
 * Only a null token throws RemoteErrorDataException. A non-null token always yields code 0, a
 * blank org and login true.
 */
fun LoginResponse.toUser(phone: String) =
    token?.let {
        LoginInfo(
            code = 0,
            phone = phone,
            name = userName,
            siteId = siteId,
            siteCode = siteCode,
            org = "",
            token = it,
            login = true
        )
    } ?: run {
        throw RemoteErrorDataException("Token is empty")
    }
