/*
 * Room access to t_user: insert replaces a row with the same user_id, getUser returns any one row
 * or null when the table is empty, and clear deletes all rows.
 */
package com.ixvoro.android.commonlib.datasource.local.dao

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvoro.android.commonlib.datasource.local.entity.UserEntity

@Dao
@Keep
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: UserEntity)

    @Query("select * from t_user limit 1")
    fun getUser(): UserEntity?

    @Query("delete from t_user")
    fun clear()
}
