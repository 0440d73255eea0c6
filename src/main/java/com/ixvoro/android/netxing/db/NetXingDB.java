package com.ixvoro.android.netxing.db;

import androidx.room.RoomDatabase;

/**
 * 诺星用到的数据库DB
 */

public abstract class NetXingDB extends RoomDatabase {

}
