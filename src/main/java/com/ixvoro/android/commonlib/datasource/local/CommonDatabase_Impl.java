/*
 * Room database over two tables, t_user and t_user_info, at schema version 1. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, opens and checks the schema and forwards
 * each event to the registered callbacks. The identity hash that delegate is given must match the
 * row createAllTables writes. The DAO getters create one UserDaoImpl and one UserInfoDaoImpl on
 * first use and return the same instance afterwards, and the invalidation tracker watches both
 * tables so observers hear about writes. clearAllTables empties both tables in one transaction and
 * then compacts the file.
 */
package com.ixvoro.android.commonlib.datasource.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixvoro.android.commonlib.datasource.local.dao.UserDao;
import com.ixvoro.android.commonlib.datasource.local.dao.UserDaoImpl;
import com.ixvoro.android.commonlib.datasource.local.dao.UserInfoDao;
import com.ixvoro.android.commonlib.datasource.local.dao.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for CommonDatabase. createAllTables() builds t_user and t_user_info,
 * onValidateSchema() compares both tables' shapes with the expected ones, and each DAO getter hands
 * out one shared DAO.
 */
public final class CommonDatabase_Impl extends CommonDatabase {
    /**
     * volatile, so a thread that sees a non-null reference outside the lock also sees a fully
     * built DAO.
     */
    private volatile UserDao _userDao;

    private volatile UserInfoDao _userInfoDao;

    @Override
    public UserDao getUserDao() {
        // Fast path with no locking once the DAO exists.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                // Checked again under the lock, so two threads that both saw null at the first
                // check still create only one DAO.
                if (_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public UserInfoDao getUserInfoDao() {
        if (_userInfoDao != null) {
            return _userInfoDao;
        } else {
            synchronized (this) {
                if (_userInfoDao == null) {
                    _userInfoDao = new UserInfoDaoImpl(this);
                }
                return _userInfoDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // The table names must match those in createAllTables; no shadow tables or views are
        // involved, so both maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_user", "t_user_info");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first hash string passed after this callback is the same value that createAllTables() writes into
        // room_master_table at id 42. Keep the two equal when either one changes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // NOT NULL columns here are the ones with notNull true in onValidateSchema;
                // site_id and mfa_check are nullable in both places, so editing one side alone
                // makes validation fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`user_id` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `password` TEXT NOT NULL, `token` TEXT NOT NULL, `site_id` INTEGER, `site_code` TEXT NOT NULL, `mfa_check` INTEGER, PRIMARY KEY(`user_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user_info` (`user_id` INTEGER NOT NULL, `login_name` TEXT, `user_name` TEXT, `org_id` INTEGER, `org_name` TEXT, `permissions` TEXT, `current` INTEGER, PRIMARY KEY(`user_id`))");
                // IF NOT EXISTS and INSERT OR REPLACE let these two statements run again without
                // error and still leave a single row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1e0d3f2b7a4e6c9d8f0a1b2c3d4e5f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the two entity tables; room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `t_user`");
                _db.execSQL("DROP TABLE IF EXISTS `t_user_info`");
                // mCallbacks may be null, in which case no callback is told.
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CommonDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables, so callbacks see the new, empty tables.
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CommonDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before callbacks run, so
                // both work against this connection.
                CommonDatabase_Impl.this.mDatabase = _db;
                CommonDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CommonDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // createAllTables makes no FTS tables, so this schema has no sync triggers of its
                // own to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The third argument is true for NOT NULL columns; the fourth is 1 only for the
                // primary key.
                final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<>(8);
                _columnsTUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
                _columnsTUser.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
                _columnsTUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTUser.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                _columnsTUser.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
                _columnsTUser.put("site_id", new TableInfo.Column("site_id", "INTEGER", false, 0, null, 1));
                _columnsTUser.put("site_code", new TableInfo.Column("site_code", "TEXT", true, 0, null, 1));
                _columnsTUser.put("mfa_check", new TableInfo.Column("mfa_check", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesTUser = new HashSet<>(0);
                final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, _foreignKeysTUser, _indicesTUser);
                // TableInfo.read builds the same shape from the live file; equals compares the
                // name, columns, foreign keys and indices.
                final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
                // Worked case: a file whose t_user lacks mfa_check reads back seven columns
                // against eight expected, so this returns false with both shapes in the message,
                // and t_user_info is never checked.
                if (!_infoTUser.equals(_existingTUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_user(com.ixvoro.android.commonlib.datasource.local.entity.UserEntity).\n"
                            + " Expected:\n" + _infoTUser + "\n"
                            + " Found:\n" + _existingTUser);
                }
                // Reached only when t_user matched; every column here except user_id is nullable.
                final HashMap<String, TableInfo.Column> _columnsTUserInfo = new HashMap<>(7);
                _columnsTUserInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
                _columnsTUserInfo.put("login_name", new TableInfo.Column("login_name", "TEXT", false, 0, null, 1));
                _columnsTUserInfo.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                _columnsTUserInfo.put("org_id", new TableInfo.Column("org_id", "INTEGER", false, 0, null, 1));
                _columnsTUserInfo.put("org_name", new TableInfo.Column("org_name", "TEXT", false, 0, null, 1));
                _columnsTUserInfo.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0, null, 1));
                _columnsTUserInfo.put("current", new TableInfo.Column("current", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTUserInfo = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesTUserInfo = new HashSet<>(0);
                final TableInfo _infoTUserInfo = new TableInfo("t_user_info", _columnsTUserInfo, _foreignKeysTUserInfo, _indicesTUserInfo);
                final TableInfo _existingTUserInfo = TableInfo.read(_db, "t_user_info");
                if (!_infoTUserInfo.equals(_existingTUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_user_info(com.ixvoro.android.commonlib.datasource.local.entity.UserInfoEntity).\n"
                            + " Expected:\n" + _infoTUserInfo + "\n"
                            + " Found:\n" + _existingTUserInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5c1e0d3f2b7a4e6c9d8f0a1b2c3d4e5f", "a4b3c2d1e0f9a8b7c6d5e4f3a2b1c0d9");
        // The file name comes from the builder's configuration; a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory in config decides which SQLite open helper is used, and the callback above
        // drives it.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports it needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserInfoDao.class, UserInfoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs commit together; if either throws, endTransaction in finally rolls both
            // back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_user`");
            _db.execSQL("DELETE FROM `t_user_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete; the cursor is closed at once because only the
            // checkpoint's effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM can't run inside a transaction, so when the caller already held one,
            // inTransaction stays true and the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
