package com.ixvoro.android.commonlib.datasource.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "t_user"
)
/**
 * Keyed by user_id, so inserting the same id replaces the stored row.
 */
data class UserEntity(
    @PrimaryKey
    @ColumnInfo(
        name = "user_id"
    )
    val id: Long,
    val code: String,
    val name: String,
    val password: String,
    val token: String,
    @ColumnInfo(
        name = "site_id"
    )
    val siteId: Long?,
    @ColumnInfo(
        name = "site_code"
    )
    val siteCode: String,
    /**
     * False while the second check is pending, so a restart still asks for it.
     */
    @ColumnInfo(
        name = "mfa_check"
    )
    val mfaCheck: Boolean? = null
)
