/*
 * Room row of t_user_info keyed by user_id, with every other column nullable. A row whose current
 * is null matches neither queryCurrent(true) nor queryCurrent(false).
 */
package com.ixvoro.android.commonlib.datasource.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "t_user_info"
)
data class UserInfoEntity(
    @PrimaryKey
    @ColumnInfo(
        name = "user_id"
    )
    val id: Long,
    @ColumnInfo(
        name = "login_name"
    )
    val loginName: String?,
    @ColumnInfo(
        name = "user_name"
    )
    val userName: String?,
    @ColumnInfo(
        name = "org_id"
    )
    val orgId: Long?,
    @ColumnInfo(
        name = "org_name"
    )
    val orgName: String?,
    val permissions: String?,
    val current: Boolean?,
)
