/*
 * Implements DataSourceLite for Room with one data table, DataSource, whose 100 columns mirror the
 * DataSource fields, plus room_master_table holding an identity string. Room calls
 * createOpenHelper() to get an open helper. That helper's delegate creates the tables, checks the
 * stored table against literal column definitions, and passes create, open and
 * destructive-migration events on to the registered callbacks. On open, the database is stored and
 * the invalidation tracker from createInvalidationTracker() is started before any callback runs.
 * dataSourceDao() lazily builds one DataSourceDao_Impl per database. clearAllTables() empties the
 * table, checkpoints the write-ahead log and vacuums the file.
 */
package com.ixvoro.android.kit.tool.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for DataSourceLite. createAllTables() builds the DataSource table,
 * onValidateSchema() compares the table's shape with the expected one, and dataSourceDao() hands out one shared DataSourceDao.
 */
public final class DataSourceLite_Impl extends DataSourceLite {
    /**
     * Holds the cached DAO, which is null until the first dataSourceDao() call. volatile makes a
     * write by one thread visible to the unlocked null check in another.
     */
    private volatile DataSourceDao _dataSourceDao;

    /**
     * Double-checked locking: once the DAO exists, it is returned without taking any lock.
     */
    @Override
    DataSourceDao dataSourceDao() {
        if (_dataSourceDao != null) {
            return _dataSourceDao;
        } else {
            // The check is repeated under the lock on this database because another thread may
            // have created the DAO between the unlocked test and getting the lock. This way racing
            // callers share a single DataSourceDao_Impl.
            synchronized (this) {
                if (_dataSourceDao == null) {
                    _dataSourceDao = new DataSourceDao_Impl(this);
                }
                return _dataSourceDao;
            }
        }
    }

    /**
     * Room uses the tracker to follow writes to the listed tables. The two empty maps mean there
     * are no FTS shadow tables and no views that depend on DataSource.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // "DataSource" is the only table name passed, so it must match the table created in
        // createAllTables() and checked in onValidateSchema().
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DataSource");
    }

    /**
     * Room calls this to build the helper that opens the file. Delegate(1) declares schema version
     * 1, which the helper compares with the version recorded in the file.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first hash string passed after this callback is the same value that createAllTables() writes into
        // room_master_table at id 42. Keep the two equal when either one changes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Room runs this for a new file, and also after dropAllTables() when it falls back to
            // a destructive migration.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This statement, the column map in onValidateSchema() and the fields of DataSource must list the
                // same 100 columns: 3 fixed + 63 text + 34 integer. Text columns allow null.
                // column_id, column_time and every integer column are NOT NULL. IF NOT EXISTS
                // makes a second run leave an existing table and its rows alone.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DataSource` (`column_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `column_type` TEXT, `column_time` INTEGER NOT NULL, `column_text_01` TEXT, `column_text_02` TEXT, `column_text_03` TEXT, `column_text_04` TEXT, `column_text_05` TEXT, `column_text_06` TEXT, `column_text_07` TEXT, `column_text_08` TEXT, `column_text_09` TEXT, `column_text_10` TEXT, `column_text_11` TEXT, `column_text_12` TEXT, `column_text_13` TEXT, `column_text_14` TEXT, `column_text_15` TEXT, `column_text_16` TEXT, `column_text_17` TEXT, `column_text_18` TEXT, `column_text_19` TEXT, `column_text_20` TEXT, `column_text_21` TEXT, `column_text_22` TEXT, `column_text_23` TEXT, `column_text_24` TEXT, `column_text_25` TEXT, `column_text_26` TEXT, `column_text_27` TEXT, `column_text_28` TEXT, `column_text_29` TEXT, `column_text_30` TEXT, `column_text_31` TEXT, `column_text_32` TEXT, `column_text_33` TEXT, `column_text_34` TEXT, `column_text_35` TEXT, `column_text_36` TEXT, `column_text_37` TEXT, `column_text_38` TEXT, `column_text_39` TEXT, `column_text_40` TEXT, `column_text_41` TEXT, `column_text_42` TEXT, `column_text_43` TEXT, `column_text_44` TEXT, `column_text_45` TEXT, `column_text_46` TEXT, `column_text_47` TEXT, `column_text_48` TEXT, `column_text_49` TEXT, `column_text_50` TEXT, `column_text_51` TEXT, `column_text_52` TEXT, `column_text_53` TEXT, `column_text_54` TEXT, `column_text_55` TEXT, `column_text_56` TEXT, `column_text_57` TEXT, `column_text_58` TEXT, `column_text_59` TEXT, `column_text_60` TEXT, `column_text_61` TEXT, `column_text_62` TEXT, `column_text_63` TEXT, `column_integer_01` INTEGER NOT NULL, `column_integer_02` INTEGER NOT NULL, `column_integer_03` INTEGER NOT NULL, `column_integer_04` INTEGER NOT NULL, `column_integer_05` INTEGER NOT NULL, `column_integer_06` INTEGER NOT NULL, `column_integer_07` INTEGER NOT NULL, `column_integer_08` INTEGER NOT NULL, `column_integer_09` INTEGER NOT NULL, `column_integer_10` INTEGER NOT NULL, `column_integer_11` INTEGER NOT NULL, `column_integer_12` INTEGER NOT NULL, `column_integer_13` INTEGER NOT NULL, `column_integer_14` INTEGER NOT NULL, `column_integer_15` INTEGER NOT NULL, `column_integer_16` INTEGER NOT NULL, `column_integer_17` INTEGER NOT NULL, `column_integer_18` INTEGER NOT NULL, `column_integer_19` INTEGER NOT NULL, `column_integer_20` INTEGER NOT NULL, `column_integer_21` INTEGER NOT NULL, `column_integer_22` INTEGER NOT NULL, `column_integer_23` INTEGER NOT NULL, `column_integer_24` INTEGER NOT NULL, `column_integer_25` INTEGER NOT NULL, `column_integer_26` INTEGER NOT NULL, `column_integer_27` INTEGER NOT NULL, `column_integer_28` INTEGER NOT NULL, `column_integer_29` INTEGER NOT NULL, `column_integer_30` INTEGER NOT NULL, `column_integer_31` INTEGER NOT NULL, `column_integer_32` INTEGER NOT NULL, `column_integer_33` INTEGER NOT NULL, `column_integer_34` INTEGER NOT NULL)");
                // room_master_table is Room's own bookkeeping table, holding one row keyed by id
                // that stores the identity string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE makes a repeat run overwrite the row with id 42 instead of
                // failing on its primary key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd02a760f8dc65279a98164721cc2eecb')");
            }

            // When Room falls back to a destructive migration, it calls this and then
            // createAllTables(), so every stored row is lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only DataSource is dropped and room_master_table stays. After the drop, each
                // callback gets onDestructiveMigration(_db) in list order. A null list skips the loop.
                _db.execSQL("DROP TABLE IF EXISTS `DataSource`");
                // mCallbacks is the RoomDatabase field holding the callbacks registered on the
                // database builder.
                if (DataSourceLite_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataSourceLite_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataSourceLite_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Room calls this after createAllTables() on a newly created file, so callbacks see an
            // empty DataSource table.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Nothing is created or changed here. Each callback gets onCreate(_db) in list order,
                // and a null list skips the loop.
                if (DataSourceLite_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataSourceLite_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataSourceLite_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Because callbacks run last, each one sees a database whose mDatabase is set and
            // whose invalidation tracker is already initialised.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keep this order: _db is stored in mDatabase first, then the invalidation tracker is
                // initialised, then every callback gets onOpen(_db).
                DataSourceLite_Impl.this.mDatabase = _db;
                DataSourceLite_Impl.this.internalInitInvalidationTracker(_db);
                if (DataSourceLite_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataSourceLite_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataSourceLite_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs after a migration has been applied.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Drops any trigger whose name carries Room's FTS sync prefix. The schema here
                // declares no FTS table, so on a file built only by this class there is nothing to
                // drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks that the DataSource table in the file has the shape this code expects. A
            // failed result carries both shapes so the difference can be read off.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The initial capacity of 100 equals the column count. The map is keyed by name,
                // so a repeated put would replace the earlier entry; each column name must appear
                // once.
                final HashMap<String, TableInfo.Column> _columnsDataSource = new HashMap<>(100);
                // In every entry, the third argument is true exactly for the NOT NULL columns in
                // createAllTables(). The fourth argument is 1 only for column_id, the primary key, and 0 for all
                // others. Both must stay in step with the CREATE statement.
                _columnsDataSource.put("column_id", new TableInfo.Column("column_id", "INTEGER", true, 1, null, 1));
                // column_type is the only fixed column without NOT NULL, which is why its third
                // argument is false.
                _columnsDataSource.put("column_type", new TableInfo.Column("column_type", "TEXT", false, 0, null, 1));
                // column_time is NOT NULL but not part of the key, so it gets true and 0. The
                // fifth argument, null, means no DEFAULT clause is expected, and no column in
                // createAllTables() declares one.
                _columnsDataSource.put("column_time", new TableInfo.Column("column_time", "INTEGER", true, 0, null, 1));
                // All 63 text columns are nullable, so their third argument is false. This matches
                // TEXT with no NOT NULL in createAllTables().
                _columnsDataSource.put("column_text_01", new TableInfo.Column("column_text_01", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_02", new TableInfo.Column("column_text_02", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_03", new TableInfo.Column("column_text_03", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_04", new TableInfo.Column("column_text_04", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_05", new TableInfo.Column("column_text_05", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_06", new TableInfo.Column("column_text_06", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_07", new TableInfo.Column("column_text_07", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_08", new TableInfo.Column("column_text_08", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_09", new TableInfo.Column("column_text_09", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_10", new TableInfo.Column("column_text_10", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_11", new TableInfo.Column("column_text_11", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_12", new TableInfo.Column("column_text_12", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_13", new TableInfo.Column("column_text_13", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_14", new TableInfo.Column("column_text_14", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_15", new TableInfo.Column("column_text_15", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_16", new TableInfo.Column("column_text_16", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_17", new TableInfo.Column("column_text_17", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_18", new TableInfo.Column("column_text_18", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_19", new TableInfo.Column("column_text_19", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_20", new TableInfo.Column("column_text_20", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_21", new TableInfo.Column("column_text_21", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_22", new TableInfo.Column("column_text_22", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_23", new TableInfo.Column("column_text_23", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_24", new TableInfo.Column("column_text_24", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_25", new TableInfo.Column("column_text_25", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_26", new TableInfo.Column("column_text_26", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_27", new TableInfo.Column("column_text_27", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_28", new TableInfo.Column("column_text_28", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_29", new TableInfo.Column("column_text_29", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_30", new TableInfo.Column("column_text_30", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_31", new TableInfo.Column("column_text_31", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_32", new TableInfo.Column("column_text_32", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_33", new TableInfo.Column("column_text_33", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_34", new TableInfo.Column("column_text_34", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_35", new TableInfo.Column("column_text_35", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_36", new TableInfo.Column("column_text_36", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_37", new TableInfo.Column("column_text_37", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_38", new TableInfo.Column("column_text_38", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_39", new TableInfo.Column("column_text_39", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_40", new TableInfo.Column("column_text_40", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_41", new TableInfo.Column("column_text_41", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_42", new TableInfo.Column("column_text_42", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_43", new TableInfo.Column("column_text_43", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_44", new TableInfo.Column("column_text_44", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_45", new TableInfo.Column("column_text_45", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_46", new TableInfo.Column("column_text_46", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_47", new TableInfo.Column("column_text_47", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_48", new TableInfo.Column("column_text_48", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_49", new TableInfo.Column("column_text_49", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_50", new TableInfo.Column("column_text_50", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_51", new TableInfo.Column("column_text_51", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_52", new TableInfo.Column("column_text_52", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_53", new TableInfo.Column("column_text_53", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_54", new TableInfo.Column("column_text_54", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_55", new TableInfo.Column("column_text_55", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_56", new TableInfo.Column("column_text_56", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_57", new TableInfo.Column("column_text_57", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_58", new TableInfo.Column("column_text_58", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_59", new TableInfo.Column("column_text_59", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_60", new TableInfo.Column("column_text_60", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_61", new TableInfo.Column("column_text_61", "TEXT", false, 0, null, 1));
                _columnsDataSource.put("column_text_62", new TableInfo.Column("column_text_62", "TEXT", false, 0, null, 1));
                // This is the last text entry. Entries 01 to 63 must match column_text_01 to
                // column_text_63 in the CREATE statement and text01 to text63 in DataSource.
                _columnsDataSource.put("column_text_63", new TableInfo.Column("column_text_63", "TEXT", false, 0, null, 1));
                // All 34 integer columns are marked true, matching NOT NULL in createAllTables() and the
                // primitive long fields in DataSource.
                _columnsDataSource.put("column_integer_01", new TableInfo.Column("column_integer_01", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_02", new TableInfo.Column("column_integer_02", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_03", new TableInfo.Column("column_integer_03", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_04", new TableInfo.Column("column_integer_04", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_05", new TableInfo.Column("column_integer_05", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_06", new TableInfo.Column("column_integer_06", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_07", new TableInfo.Column("column_integer_07", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_08", new TableInfo.Column("column_integer_08", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_09", new TableInfo.Column("column_integer_09", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_10", new TableInfo.Column("column_integer_10", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_11", new TableInfo.Column("column_integer_11", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_12", new TableInfo.Column("column_integer_12", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_13", new TableInfo.Column("column_integer_13", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_14", new TableInfo.Column("column_integer_14", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_15", new TableInfo.Column("column_integer_15", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_16", new TableInfo.Column("column_integer_16", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_17", new TableInfo.Column("column_integer_17", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_18", new TableInfo.Column("column_integer_18", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_19", new TableInfo.Column("column_integer_19", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_20", new TableInfo.Column("column_integer_20", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_21", new TableInfo.Column("column_integer_21", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_22", new TableInfo.Column("column_integer_22", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_23", new TableInfo.Column("column_integer_23", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_24", new TableInfo.Column("column_integer_24", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_25", new TableInfo.Column("column_integer_25", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_26", new TableInfo.Column("column_integer_26", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_27", new TableInfo.Column("column_integer_27", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_28", new TableInfo.Column("column_integer_28", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_29", new TableInfo.Column("column_integer_29", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_30", new TableInfo.Column("column_integer_30", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_31", new TableInfo.Column("column_integer_31", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_32", new TableInfo.Column("column_integer_32", "INTEGER", true, 0, null, 1));
                _columnsDataSource.put("column_integer_33", new TableInfo.Column("column_integer_33", "INTEGER", true, 0, null, 1));
                // After this last integer entry the map holds 3 + 63 + 34 = 100 columns, matching
                // its initial capacity.
                _columnsDataSource.put("column_integer_34", new TableInfo.Column("column_integer_34", "INTEGER", true, 0, null, 1));
                // The expected sets are empty, so the table must have no foreign keys and no
                // indices. Adding either to createAllTables() also requires adding it here.
                final HashSet<TableInfo.ForeignKey> _foreignKeysDataSource = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesDataSource = new HashSet<>(0);
                // _infoDataSource comes only from the literals above. _existingDataSource below
                // comes from _db, so onValidateSchema() sets the declared shape against what the file holds.
                final TableInfo _infoDataSource = new TableInfo("DataSource", _columnsDataSource, _foreignKeysDataSource, _indicesDataSource);
                // TableInfo.read asks SQLite for the columns, foreign keys and indices DataSource
                // has now. If the table is absent, the result has no columns and cannot equal the
                // expected shape.
                final TableInfo _existingDataSource = TableInfo.read(_db, "DataSource");
                // A single column with a different name, nullability or key position, or a type
                // with another SQLite affinity, is enough for this comparison to fail.
                if (!_infoDataSource.equals(_existingDataSource)) {
                    // A false result makes Room refuse the file rather than use it. The message
                    // names the table and entity class and prints the expected and found shapes.
                    return new RoomOpenHelper.ValidationResult(false, "DataSource(com.ixvoro.android.kit.tool.sqlite.DataSource).\n"
                            + " Expected:\n" + _infoDataSource + "\n"
                            + " Found:\n" + _existingDataSource);
                }
                // true with no message lets opening continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d02a760f8dc65279a98164721cc2eecb", "1396b996673d562800c8a716f1c4483e");
        // The helper configuration reuses the context and file name from Room's
        // DatabaseConfiguration and routes open, create and upgrade events through _openCallback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so this code works with whichever
        // SupportSQLiteOpenHelper implementation Room was given.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Room compares the converter classes listed here with those supplied to its builder.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // This is the only entry, keyed by the DAO interface, with its list taken from
        // DataSourceDao_Impl.
        _typeConvertersMap.put(DataSourceDao.class, DataSourceDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Empties the table but keeps its structure, then pushes the change into the main file and
     * shrinks it.
     */
    @Override
    public void clearAllTables() {
        // This is Room's main-thread check. It does not throw when allowMainThreadQueries() was
        // set on the builder, as DataSourceManager does.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which runs the open helper's
        // create or validate steps first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If setTransactionSuccessful() is not reached, endTransaction() in the finally block
            // rolls the DELETE back.
            super.beginTransaction();
            // A DELETE with no WHERE removes every row. The AUTOINCREMENT counter for column_id
            // lives in sqlite_sequence and is not reset, so new rows continue after the old
            // highest id.
            _db.execSQL("DELETE FROM `DataSource`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Forces a full checkpoint of the write-ahead log into the main file. The cursor is
            // closed at once because its rows are not used, and this step runs even when the
            // DELETE failed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so VACUUM is skipped while a caller
            // still holds an outer one. Otherwise it rebuilds the file and releases the pages the
            // DELETE freed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
