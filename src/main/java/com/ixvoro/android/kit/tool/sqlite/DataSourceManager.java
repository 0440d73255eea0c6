/*
 * Keeps one DataSourceManager per database file name, each wrapping a Room-built DataSourceLite
 * that allows main-thread queries. Callers add rows with save(), read them with select(), which
 * builds SQL and goes through queryList(), and remove them with delete(), which compiles a
 * statement through rawQuery(). In save, select and delete, failures are logged through CoreKit
 * and turned into false or an empty list instead of being thrown.
 */
package com.ixvoro.android.kit.tool.sqlite;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixvoro.android.kit.core.CoreKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class DataSourceManager {
    // One manager per database file name
    private final static HashMap<String, DataSourceManager> instances = new HashMap<>();

    /**
     * Serialises queryList() calls on this manager. save(), rawQuery() and delete() do not take
     * this lock.
     */
    final private Object lock = new Object();
    final private DataSourceLite database;

    /**
     * Room is given the application context rather than the passed one. allowMainThreadQueries()
     * lets these methods run on the main thread without Room's thread check throwing.
     */
    private DataSourceManager(Context context, String name) {
        this.database = Room.databaseBuilder(context.getApplicationContext(), DataSourceLite.class, name)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Returns the shared manager for the file DataSourceLite.db, using the application context
     * held by CoreKit.
     */
    public static DataSourceManager getDefault() {
        return getInstance(CoreKit.getInstance().getAppContext(), "DataSourceLite.db");
    }

    /**
     * Locking the shared map makes two threads asking for the same name get one manager. Only the
     * name is the key, so a later call with another context returns the manager built by the first
     * call.
     */
    public static DataSourceManager getInstance(Context context, String name) {
        synchronized (instances) {
            DataSourceManager instance = instances.get(name);
            if (instance == null || instance.database == null) {
                instance = new DataSourceManager(context, name);
                instances.put(name, instance);
            }
            return instance;
        }
    }

    private DataSourceLite getDatabase() {
        return this.database;
    }

    private CoreKit getCoreHelper() {
        return CoreKit.getInstance();
    }

    //region save
    public boolean save(Collection<DataSource> list) {
        try {
            // When isNotEmpty rejects list, nothing is inserted and false is returned, the same
            // result as a failure.
            if (getCoreHelper().isNotEmptyCollection(list)) {
                // Any Throwable from the insert is caught below, logged and reported as false.
                getDatabase().dataSourceDao().insert(list);
                return true;
            }
        } catch (Throwable e) {
            getCoreHelper().logError(e);
            return false;
        }
        return false;
    }
    //endregion save

    //region query
    private List<DataSource> queryList(String sql, Object... args) {
        // For example, select("column_type = ?", "a") arrives here as SELECT * FROM DataSource
        // WHERE column_type = ? with args ["a"] bound by SimpleSQLiteQuery. On error, a new empty
        // list is returned, never null.
        synchronized (this.lock) {
            try {
                return getDatabase().dataSourceDao().query(new SimpleSQLiteQuery(sql, args));
            } catch (Throwable e) {
                getCoreHelper().logError(e, sql, args);
                return new ArrayList<>();
            }
        }
    }

    /**
     * Compiles query and binds args in order to ?1, ?2 and so on; an argument of a type
     * SimpleSQLiteQuery cannot bind makes it throw. The caller owns the returned statement and
     * must close it, as delete() does.
     */
    public SupportSQLiteStatement rawQuery(String query, Object... args) {
        final SupportSQLiteStatement statement = this.database.compileStatement(query);
        SimpleSQLiteQuery.bind(statement, args);
        return statement;
    }

    public List<DataSource> select(String where, Object... args) {
        // where is appended verbatim after WHERE. An empty or null where selects every row.
        final String sql = TextUtils.isEmpty(where) ? "SELECT * FROM DataSource" : "SELECT * FROM DataSource WHERE " + where;
        return queryList(sql, args);
    }

    public boolean delete(String where, Object... args) {
        String sql = null;
        try {
            // sql is built inside the try so the catch can log it. An empty where deletes every
            // row.
            sql = TextUtils.isEmpty(where) ? "DELETE FROM DataSource" : "DELETE FROM DataSource WHERE " + where;
            final long count;
            try (SupportSQLiteStatement statement = this.rawQuery(sql, args)) {
                count = statement.executeUpdateDelete();
            }
            // executeUpdateDelete() returns the number of rows changed, so true means at least one
            // row was deleted. Zero matches return false, the same result as an error.
            return count > 0;
        } catch (Throwable e) {
            getCoreHelper().logError(e, sql, args);
            return false;
        }
    }
    //endregion query
}
