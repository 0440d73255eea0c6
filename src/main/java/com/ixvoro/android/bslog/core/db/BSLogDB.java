/*
 * Abstract Room database type for the log store, implemented by BSLogDB_Impl.
 */
package com.ixvoro.android.bslog.core.db;

import androidx.room.RoomDatabase;

public abstract  class BSLogDB extends RoomDatabase {
}
