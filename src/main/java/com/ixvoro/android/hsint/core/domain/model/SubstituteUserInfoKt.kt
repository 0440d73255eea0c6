/*
 * Converts a SubstituteUserInfo to a UserInfo, throwing RemoteErrorDataException when id is null,
 * since UserInfo requires a non-null id.
 */
package com.ixvoro.android.hsint.core.domain.model

import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException

fun SubstituteUserInfo.toUserInfo(): UserInfo {
    if (id == null) throw RemoteErrorDataException("id is null")
    return UserInfo(
        id,
        loginName,
        userName,
        orgId, orgName, permissions
    )
}
