/*
 * Holds a user's identity, organisation and permissions; only id is non-null, and the mutable
 * checked flag starts null.
 */
package com.ixvoro.android.hsint.core.domain.model

class UserInfo(
    val id: Long,
    val loginName: String?,
    val userName: String?,
    val orgId: Long?,
    val orgName: String?,
    val permissions: String?
) {
    var checked: Boolean? = null
}
