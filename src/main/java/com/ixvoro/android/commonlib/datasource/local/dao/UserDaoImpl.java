/*
 * Stores and reads a single user record in the t_user table through Room. The constructor builds
 * one insertion adapter and one shared delete statement over the given database; insert and clear
 * each run inside their own transaction, while getUser reads at most one row and maps it back into
 * a UserEntity. A write commits only if it finishes without an exception, because endTransaction
 * rolls back whenever setTransactionSuccessful was not reached. Nullable fields travel as SQL NULL
 * in both directions.
 */
package com.ixvoro.android.commonlib.datasource.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixvoro.android.commonlib.datasource.local.entity.UserEntity;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
  /**
   * The database that every statement and query here runs against; the adapter and the shared
   * statement built in the constructor use it too.
   */
  private final RoomDatabase __db;

  /**
   * Binds a UserEntity to the insert-or-replace statement below; only insert uses it.
   */
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  /**
   * Reusable delete-all statement; each acquire must be paired with a release so the statement can
   * be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any existing row that clashes on a unique key and then writes
        // the new one. nullif turns an id of 0 into NULL, while any other id, say 42, is written
        // as given.
        return "INSERT OR REPLACE INTO `t_user` (`user_id`,`code`,`name`,`password`,`token`,`site_id`,`site_code`,`mfa_check`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity entity) {
        // Parameter indexes are 1-based and follow the column order of the query above, from 1 for
        // user_id to 8 for mfa_check.
        statement.bindLong(1, entity.getId());
        // Each nullable field binds SQL NULL when absent, so the row keeps a real null rather than
        // an empty string or zero.
        if (entity.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPassword());
        }
        if (entity.getToken() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getToken());
        }
        if (entity.getSiteId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getSiteId());
        }
        if (entity.getSiteCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSiteCode());
        }
        // The second-check flag maps true to 1, false to 0 and null to NULL.
        final Integer _tmp = entity.getMfaCheck() == null ? null : (entity.getMfaCheck() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from t_user";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call endTransaction rolls back, so a failed delete leaves the table as it
      // was.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(UserEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because of OR REPLACE, inserting a user whose key already exists overwrites that row
      // instead of failing.
      __insertionAdapterOfUserEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserEntity getUser() {
    // Only the first row the query yields is taken; with no ORDER BY, which row that is when
    // several exist is left to SQLite.
    final String _sql = "select * from t_user limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before reading; getColumnIndexOrThrow throws
      // if the result lacks any of these columns.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPassword = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfSiteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
      final int _cursorIndexOfSiteCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "site_code");
      final int _cursorIndexOfMfaCheck = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mfa_check");
      final UserEntity _result;
      // On an empty table moveToFirst returns false, so the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final Long _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        final String _tmpSiteCode;
        if (_cursor.isNull(_cursorIndexOfSiteCode)) {
          _tmpSiteCode = null;
        } else {
          _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
        }
        final Boolean _tmpMfaCheck;
        if (_cursor.isNull(_cursorIndexOfMfaCheck)) {
          _tmpMfaCheck = null;
        } else {
          // Any nonzero stored value counts as true: 1 and 2 both give true, 0 gives false, and
          // NULL stays null.
          _tmpMfaCheck = _cursor.getInt(_cursorIndexOfMfaCheck) != 0;
        }
        _result = new UserEntity(_tmpId,_tmpCode,_tmpName,_tmpPassword,_tmpToken,_tmpSiteId,_tmpSiteCode,_tmpMfaCheck);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column maps to a built-in type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
