/*
 * Builds and opens the SQLite store behind NetXingDB, which holds one table, NetXingItem, at
 * schema version 1. createOpenHelper wraps a delegate that creates the table and its two indexes,
 * drops it, relays create and open events to registered callbacks, and checks after a migration
 * that the table has the expected shape. The identity hash written into room_master_table is the
 * same string handed to RoomOpenHelper, which compares the two on open. clearAllTables deletes
 * every row and then compacts the file.
 */
package com.ixvoro.android.netxing.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class NetXingDB_Impl extends NetXingDB {
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only NetXingItem is tracked, so invalidation observers are notified of writes to that table
    // alone.
    return new InvalidationTracker(this, "NetXingItem");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version. If the CREATE statements below change without a version bump
    // and a migration, the identity hash no longer matches on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // flag, date and type are NOT NULL here and must stay marked non-null in
        // validateMigration, because the two descriptions are compared column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NetXingItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT, `interfaceName` TEXT, `methodName` TEXT, `remoteHost` TEXT, `localHost` TEXT, `flag` INTEGER NOT NULL, `date` INTEGER NOT NULL, `log` TEXT, `type` INTEGER NOT NULL, `globalID` TEXT, `uid` TEXT, `project` TEXT)");
        _db.execSQL("CREATE  INDEX `index_NetXingItem_uuid` ON `NetXingItem` (`uuid`)");
        _db.execSQL("CREATE  INDEX `index_NetXingItem_date` ON `NetXingItem` (`date`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Written in the same creation pass as the tables, so a fresh file already carries the
        // hash that the open helper checks.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eb58ea11142412aa3efc57ad934a5425\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is kept; the INSERT OR REPLACE in createAllTables overwrites its hash
        // row when the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `NetXingItem`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks can be null when no callbacks were added, hence the check before looping.
        if (NetXingDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetXingDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetXingDB_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialized and before user callbacks run,
        // so code reached from those steps finds the field set.
        NetXingDB_Impl.this.mDatabase = _db;
        NetXingDB_Impl.this.internalInitInvalidationTracker(_db);
        if (NetXingDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetXingDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetXingDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected description with 13 columns. The last argument is the primary-key position: 1
        // for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsNetXingItem = new HashMap<String, TableInfo.Column>(13);
        _columnsNetXingItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsNetXingItem.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsNetXingItem.put("interfaceName", new TableInfo.Column("interfaceName", "TEXT", false, 0));
        _columnsNetXingItem.put("methodName", new TableInfo.Column("methodName", "TEXT", false, 0));
        _columnsNetXingItem.put("remoteHost", new TableInfo.Column("remoteHost", "TEXT", false, 0));
        _columnsNetXingItem.put("localHost", new TableInfo.Column("localHost", "TEXT", false, 0));
        _columnsNetXingItem.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        _columnsNetXingItem.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsNetXingItem.put("log", new TableInfo.Column("log", "TEXT", false, 0));
        _columnsNetXingItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsNetXingItem.put("globalID", new TableInfo.Column("globalID", "TEXT", false, 0));
        _columnsNetXingItem.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsNetXingItem.put("project", new TableInfo.Column("project", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetXingItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetXingItem = new HashSet<TableInfo.Index>(2);
        _indicesNetXingItem.add(new TableInfo.Index("index_NetXingItem_uuid", false, Arrays.asList("uuid")));
        _indicesNetXingItem.add(new TableInfo.Index("index_NetXingItem_date", false, Arrays.asList("date")));
        final TableInfo _infoNetXingItem = new TableInfo("NetXingItem", _columnsNetXingItem, _foreignKeysNetXingItem, _indicesNetXingItem);
        // Reads the table as it exists on disk after the migration. Any difference in columns,
        // types, nullability, foreign keys or indexes makes equals fail.
        final TableInfo _existingNetXingItem = TableInfo.read(_db, "NetXingItem");
        if (!_infoNetXingItem.equals(_existingNetXingItem)) {
          throw new IllegalStateException("Migration didn't properly handle NetXingItem(com.ixvoro.android.netxing.db.NetXingItem).\n"
                  + " Expected:\n" + _infoNetXingItem + "\n"
                  + " Found:\n" + _existingNetXingItem);
        }
      }
    }, "eb58ea11142412aa3efc57ad934a5425", "24c557dd84c768524c32649140496cf7");
    // Passes the configured database name and the delegate above, so the factory's helper opens
    // that file and routes its lifecycle events through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so a call from the main thread fails before any work is
    // done.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Runs inside the transaction, so the delete either commits fully or is rolled back by
      // endTransaction when setTransactionSuccessful is never reached.
      _db.execSQL("DELETE FROM `NetXingItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete. The FULL checkpoint copies write-ahead log
      // pages into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it is skipped while an outer
      // transaction is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
