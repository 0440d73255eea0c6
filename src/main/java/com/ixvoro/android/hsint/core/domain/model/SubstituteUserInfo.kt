/*
 * Substitute user with nullable fields, other users and an originalUserId that defaults to null.
 */
package com.ixvoro.android.hsint.core.domain.model

class SubstituteUserInfo(
        val id: Long?,
        val loginName: String?,
        val userName: String?,
        val orgId: Long?,
        val orgName: String?,
        val permissions: String?,
        val otherUsers: List<UserInfo>?,
        val originalUserId: Long? = null
)
