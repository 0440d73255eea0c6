/*
 * Abstract Room database whose only accessor returns the DataSourceDao for the DataSource table.
 */
package com.ixvoro.android.kit.tool.sqlite;

import androidx.room.RoomDatabase;

abstract class DataSourceLite extends RoomDatabase {
    abstract DataSourceDao dataSourceDao();
}
