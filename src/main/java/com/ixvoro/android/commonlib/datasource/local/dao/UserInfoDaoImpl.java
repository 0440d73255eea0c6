/*
 * Keeps a list of user records in t_user_info, one of which can be flagged as current. The writes
 * (insertAll, insert, clear, updateCurrent) each run in their own transaction and commit only if
 * they finish without an exception; the reads (getAll, queryCurrent) open a cursor, map each row
 * field by field into a UserInfoEntity and close the cursor in finally. The current flag is stored
 * as 1, 0 or NULL and read back as true, false or null. updateCurrent changes only the row whose
 * id matches, so moving the flag from one user to another takes one call to unset the old row and
 * one to set the new.
 */
package com.ixvoro.android.commonlib.datasource.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixvoro.android.commonlib.datasource.local.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserInfoDaoImpl implements UserInfoDao {
  /**
   * The database shared by the insertion adapter and both shared statements.
   */
  private final RoomDatabase __db;

  /**
   * Insert-or-replace binder used by both insert and insertAll.
   */
  private final EntityInsertionAdapter<UserInfoEntity> __insertionAdapterOfUserInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Reusable UPDATE of the current flag; its two parameters are bound afresh after each acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrent;

  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoEntity = new EntityInsertionAdapter<UserInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE replaces any row that clashes on a unique key. nullif maps an id of 0 to NULL
        // and keeps any other id, such as 15, unchanged.
        return "INSERT OR REPLACE INTO `t_user_info` (`user_id`,`login_name`,`user_name`,`org_id`,`org_name`,`permissions`,`current`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserInfoEntity entity) {
        // Parameters 1 to 7 follow the column order of the query above.
        statement.bindLong(1, entity.getId());
        if (entity.getLoginName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLoginName());
        }
        if (entity.getUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserName());
        }
        if (entity.getOrgId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOrgId());
        }
        if (entity.getOrgName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOrgName());
        }
        if (entity.getPermissions() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPermissions());
        }
        final Integer _tmp;
        // The Boolean flag becomes 1 for true, 0 for false and NULL when unset; queryCurrent and
        // updateCurrent rely on this same encoding.
        if (entity.getCurrent() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getCurrent() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from t_user_info";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_user_info SET current = ? where user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in finally, so it goes back for
    // reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<UserInfoEntity> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails none of them are kept.
      // An empty list commits without writing a row.
      __insertionAdapterOfUserInfoEntity.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      // Reached without setTransactionSuccessful only after an exception, in which case this call
      // rolls back the work.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UserInfoEntity userInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes one row, replacing any existing row that clashes on a unique key.
      __insertionAdapterOfUserInfoEntity.insert(userInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateCurrent(long id, boolean current) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrent.acquire();
    int _argIndex = 1;
    // true is stored as 1 and false as 0, matching the adapter's encoding, so this update and
    // queryCurrent agree with rows written by insert.
    final int _tmp = current ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // Parameter 2 fills the where clause, so only the row with this user_id changes.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Returns the number of rows changed: 1 when a row with this id exists, 0 when none does.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed out again while this
      // call still uses it.
      __preparedStmtOfUpdateCurrent.release(_stmt);
    }
  }

  @Override
  public List<UserInfoEntity> getAll() {
    // No filter and no ORDER BY, so every row comes back in whatever order SQLite yields.
    final String _sql = "SELECT * FROM t_user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLoginName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "login_name");
      final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfOrgId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
      final int _cursorIndexOfOrgName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "org_name");
      final int _cursorIndexOfPermissions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfCurrent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      // The list is sized from the row count; an empty table gives an empty list, not null.
      final List<UserInfoEntity> _result = new ArrayList<UserInfoEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop ends after the last row.
      while (_cursor.moveToNext()) {
        final UserInfoEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLoginName;
        if (_cursor.isNull(_cursorIndexOfLoginName)) {
          _tmpLoginName = null;
        } else {
          _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final Long _tmpOrgId;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId);
        }
        final String _tmpOrgName;
        if (_cursor.isNull(_cursorIndexOfOrgName)) {
          _tmpOrgName = null;
        } else {
          _tmpOrgName = _cursor.getString(_cursorIndexOfOrgName);
        }
        final String _tmpPermissions;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmpPermissions = null;
        } else {
          _tmpPermissions = _cursor.getString(_cursorIndexOfPermissions);
        }
        final Boolean _tmpCurrent;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCurrent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCurrent);
        }
        if (_tmp == null) {
          _tmpCurrent = null;
        } else {
          // Any nonzero value means true: stored 1 gives true, 0 gives false, and NULL stays null.
          _tmpCurrent = _tmp != 0;
        }
        _item = new UserInfoEntity(_tmpId,_tmpLoginName,_tmpUserName,_tmpOrgId,_tmpOrgName,_tmpPermissions,_tmpCurrent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfoEntity queryCurrent(boolean current) {
    // limit 1 with no ORDER BY: if several rows share the flag value, which one comes back is up
    // to SQLite.
    final String _sql = "SELECT * FROM t_user_info where current = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows whose flag is NULL match neither true (1) nor false (0), so they are never returned
    // here.
    final int _tmp = current ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLoginName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "login_name");
      final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfOrgId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
      final int _cursorIndexOfOrgName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "org_name");
      final int _cursorIndexOfPermissions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfCurrent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final UserInfoEntity _result;
      // If no row has the requested flag, moveToFirst returns false and the method returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLoginName;
        if (_cursor.isNull(_cursorIndexOfLoginName)) {
          _tmpLoginName = null;
        } else {
          _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final Long _tmpOrgId;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId);
        }
        final String _tmpOrgName;
        if (_cursor.isNull(_cursorIndexOfOrgName)) {
          _tmpOrgName = null;
        } else {
          _tmpOrgName = _cursor.getString(_cursorIndexOfOrgName);
        }
        final String _tmpPermissions;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmpPermissions = null;
        } else {
          _tmpPermissions = _cursor.getString(_cursorIndexOfPermissions);
        }
        final Boolean _tmpCurrent;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCurrent)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfCurrent);
        }
        if (_tmp_1 == null) {
          _tmpCurrent = null;
        } else {
          _tmpCurrent = _tmp_1 != 0;
        }
        _result = new UserInfoEntity(_tmpId,_tmpLoginName,_tmpUserName,_tmpOrgId,_tmpOrgName,_tmpPermissions,_tmpCurrent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are freed in finally even if mapping throws.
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
