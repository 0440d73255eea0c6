/*
 * Room access to t_user_info, where the current flag marks the active user. Inserts replace rows
 * by user_id, and queryCurrent returns one flagged row or null. updateCurrent returns how many
 * rows it changed, which is 0 when the id is unknown.
 */
package com.ixvoro.android.commonlib.datasource.local.dao

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvoro.android.commonlib.datasource.local.entity.UserInfoEntity

@Dao
@Keep
interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: UserInfoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(infoList: List<UserInfoEntity>)

    @Query("SELECT * FROM t_user_info")
    fun getAll(): List<UserInfoEntity>

    @Query("SELECT * FROM t_user_info where current = :current limit 1")
    fun queryCurrent(current: Boolean = true): UserInfoEntity?

    @Query("delete from t_user_info")
    fun clear()

    @Query("UPDATE t_user_info SET current = :current where user_id = :userId")
    fun updateCurrent(userId: Long, current: Boolean): Int
}
