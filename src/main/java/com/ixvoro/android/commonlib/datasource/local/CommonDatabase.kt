/*
 * Room database holding the t_user and t_user_info tables, reached through one shared instance
 * from getDatabase. Callers get their DAOs from that instance, and deleteDatabase closes and
 * forgets it and removes the file, so the next getDatabase call builds a fresh, empty database.
 */
package com.ixvoro.android.commonlib.datasource.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.ixvoro.android.commonlib.datasource.local.dao.UserDao
import com.ixvoro.android.commonlib.datasource.local.dao.UserInfoDao
import com.ixvoro.android.commonlib.datasource.local.entity.UserEntity
import com.ixvoro.android.commonlib.datasource.local.entity.UserInfoEntity

@Database(
    entities = [UserEntity::class, UserInfoEntity::class],
    version = 1, exportSchema = false
)
abstract class CommonDatabase : RoomDatabase() {
    abstract fun getUserDao(): UserDao
    abstract fun getUserInfoDao(): UserInfoDao

    companion object Factory {
        @Volatile
        private var instance: CommonDatabase? = null

        fun getDatabase(context: Context): CommonDatabase {
            return instance ?: synchronized(this) {
                // Builds from the application context, so the stored instance does not hold on to
                // the caller's short-lived context.
                val database = Room.databaseBuilder(
                    context.applicationContext,
                    CommonDatabase::class.java,
                    "wuzhishan_main"
                ).addMigrations(*createMigrations()).build()

                instance = database

                database
            }
        }

        /**
         * Empty at schema version 1; it is spread into addMigrations, so no migration gets
         * registered.
         */
        private fun createMigrations(): Array<out Migration> {
            return arrayOf(

            )
        }

        /**
         * Closes any open instance first and forgets it, so the next getDatabase opens a new one,
         * then deletes the file under the name used in getDatabase.
         */
        fun deleteDatabase(context: Context) {
            instance?.let { db ->
                if (db.isOpen) {
                    db.close()
                }
                instance = null
            }

            val dbFile = context.getDatabasePath("wuzhishan_main")
            if (dbFile.exists()) {
                SQLiteDatabase.deleteDatabase(dbFile)
            }
        }
    }

}
