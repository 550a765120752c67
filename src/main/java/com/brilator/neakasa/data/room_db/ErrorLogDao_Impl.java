/*
 * Runs the ErrorLogDao operations against a RoomDatabase. The constructor builds three entity
 * adapters: an insert and an update that bind all ten ErrorLog fields in column order, and a
 * delete that binds only createAt, the column both delete and update match on. Each write runs in
 * its own transaction, so a thrown exception rolls it back. The two reads bind reported and
 * aliUerId into a pooled query, map rows back by column name, and close the cursor and release the
 * query in a finally block.
 */
package com.brilator.neakasa.data.room_db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brilator.neakasa.data.room_db.entity.ErrorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ErrorLogDao_Impl implements ErrorLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ErrorLog> __insertionAdapterOfErrorLog;

  /**
   * Deletes by createAt alone, so any ErrorLog instance carrying the right createAt removes the
   * stored row, whatever its other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<ErrorLog> __deletionAdapterOfErrorLog;

  private final EntityDeletionOrUpdateAdapter<ErrorLog> __updateAdapterOfErrorLog;

  public ErrorLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorLog = new EntityInsertionAdapter<ErrorLog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a second log with an already stored createAt overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `ErrorLog` (`createAt`,`phone`,`email`,`areaCode`,`productKey`,`aliUserId`,`aliSN`,`aliErrorCode`,`iotId`,`reported`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
        stmt.bindLong(1, value.getCreateAt());
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        stmt.bindLong(4, value.getAreaCode());
        if (value.getProductKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductKey());
        }
        stmt.bindLong(6, value.getAliUserId());
        if (value.getAliSN() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAliSN());
        }
        stmt.bindLong(8, value.getAliErrorCode());
        if (value.getIotId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIotId());
        }
        // reported is bound last among the values. Together with aliUserId, it is what both read
        // queries filter on.
        stmt.bindLong(10, value.getReported());
      }
    };
    this.__deletionAdapterOfErrorLog = new EntityDeletionOrUpdateAdapter<ErrorLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ErrorLog` WHERE `createAt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
        // Only the key is bound, filling the single placeholder in the DELETE.
        stmt.bindLong(1, value.getCreateAt());
      }
    };
    this.__updateAdapterOfErrorLog = new EntityDeletionOrUpdateAdapter<ErrorLog>(__db) {
      @Override
      public String createQuery() {
        // All ten columns are rewritten, including createAt, which parameter 11 also uses to
        // locate the row. OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `ErrorLog` SET `createAt` = ?,`phone` = ?,`email` = ?,`areaCode` = ?,`productKey` = ?,`aliUserId` = ?,`aliSN` = ?,`aliErrorCode` = ?,`iotId` = ?,`reported` = ? WHERE `createAt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
        stmt.bindLong(1, value.getCreateAt());
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        stmt.bindLong(4, value.getAreaCode());
        if (value.getProductKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductKey());
        }
        stmt.bindLong(6, value.getAliUserId());
        if (value.getAliSN() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAliSN());
        }
        stmt.bindLong(8, value.getAliErrorCode());
        if (value.getIotId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIotId());
        }
        stmt.bindLong(10, value.getReported());
        // Parameter 11 is the WHERE key: a log whose createAt matches no stored row changes
        // nothing and raises no error.
        stmt.bindLong(11, value.getCreateAt());
      }
    };
  }

  @Override
  public void insert(ErrorLog errorLog) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the adapter returns, so endTransaction commits
    // on success and rolls back on an exception. The delete and update below follow the same
    // pattern.
    __db.beginTransaction();
    try {
      __insertionAdapterOfErrorLog.insert(errorLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLog(ErrorLog errorLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; deleting a log that is no longer stored is not
      // an error.
      __deletionAdapterOfErrorLog.handle(errorLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLog(ErrorLog errorLog) {
    __db.assertNotSuspendingTransaction();
    // A constraint failure under OR ABORT throws before setTransactionSuccessful, so the
    // transaction leaves the table as it was.
    __db.beginTransaction();
    try {
      __updateAdapterOfErrorLog.handle(errorLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ErrorLog> queryReportedLogs(int reported, int aliUerId) {
    final String _sql = "SELECT * FROM ErrorLog where reported=? and aliUserId=?";
    // Pooled query with two bind slots, both filled through bindLong. The release in the finally
    // block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reported);
    _argIndex = 2;
    _statement.bindLong(_argIndex, aliUerId);
    __db.assertNotSuspendingTransaction();
    // false uses the cursor as is rather than copying it, and null supplies no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once by name before the loop, so a missing column throws immediately
      // and each row is then read by position.
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
      final int _cursorIndexOfProductKey = CursorUtil.getColumnIndexOrThrow(_cursor, "productKey");
      final int _cursorIndexOfAliUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "aliUserId");
      final int _cursorIndexOfAliSN = CursorUtil.getColumnIndexOrThrow(_cursor, "aliSN");
      final int _cursorIndexOfAliErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "aliErrorCode");
      final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
      final int _cursorIndexOfReported = CursorUtil.getColumnIndexOrThrow(_cursor, "reported");
      // The list is presized to the cursor's row count. With no matching rows the loop never runs,
      // and an empty list, not null, is returned.
      final List<ErrorLog> _result = new ArrayList<ErrorLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ErrorLog _item;
        _item = new ErrorLog();
        final long _tmpCreateAt;
        // Primitive columns (createAt, areaCode, aliUserId, aliErrorCode, reported) are read
        // straight from the cursor. Each String column is checked with isNull first, so a stored
        // NULL stays a Java null.
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setCreateAt(_tmpCreateAt);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final int _tmpAreaCode;
        _tmpAreaCode = _cursor.getInt(_cursorIndexOfAreaCode);
        _item.setAreaCode(_tmpAreaCode);
        final String _tmpProductKey;
        if (_cursor.isNull(_cursorIndexOfProductKey)) {
          _tmpProductKey = null;
        } else {
          _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
        }
        _item.setProductKey(_tmpProductKey);
        final int _tmpAliUserId;
        _tmpAliUserId = _cursor.getInt(_cursorIndexOfAliUserId);
        _item.setAliUserId(_tmpAliUserId);
        final String _tmpAliSN;
        if (_cursor.isNull(_cursorIndexOfAliSN)) {
          _tmpAliSN = null;
        } else {
          _tmpAliSN = _cursor.getString(_cursorIndexOfAliSN);
        }
        _item.setAliSN(_tmpAliSN);
        final int _tmpAliErrorCode;
        _tmpAliErrorCode = _cursor.getInt(_cursorIndexOfAliErrorCode);
        _item.setAliErrorCode(_tmpAliErrorCode);
        final String _tmpIotId;
        if (_cursor.isNull(_cursorIndexOfIotId)) {
          _tmpIotId = null;
        } else {
          _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
        }
        _item.setIotId(_tmpIotId);
        final int _tmpReported;
        _tmpReported = _cursor.getInt(_cursorIndexOfReported);
        _item.setReported(_tmpReported);
        // Rows are appended in cursor order. The query has no ORDER BY, so that order is whatever
        // SQLite returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ErrorLog findLatestOne(int reported, int aliUerId) {
    // LIMIT 1 with no ORDER BY returns whichever matching row SQLite yields first; no column in
    // the query decides which.
    final String _sql = "SELECT * FROM ErrorLog where reported=? and aliUserId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reported);
    _argIndex = 2;
    _statement.bindLong(_argIndex, aliUerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
      final int _cursorIndexOfProductKey = CursorUtil.getColumnIndexOrThrow(_cursor, "productKey");
      final int _cursorIndexOfAliUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "aliUserId");
      final int _cursorIndexOfAliSN = CursorUtil.getColumnIndexOrThrow(_cursor, "aliSN");
      final int _cursorIndexOfAliErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "aliErrorCode");
      final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
      final int _cursorIndexOfReported = CursorUtil.getColumnIndexOrThrow(_cursor, "reported");
      final ErrorLog _result;
      // With no matching row the method returns null. Otherwise the single row is mapped field by
      // field, the same way as in queryReportedLogs.
      if(_cursor.moveToFirst()) {
        _result = new ErrorLog();
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        _result.setCreateAt(_tmpCreateAt);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result.setPhone(_tmpPhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final int _tmpAreaCode;
        _tmpAreaCode = _cursor.getInt(_cursorIndexOfAreaCode);
        _result.setAreaCode(_tmpAreaCode);
        final String _tmpProductKey;
        if (_cursor.isNull(_cursorIndexOfProductKey)) {
          _tmpProductKey = null;
        } else {
          _tmpProductKey = _cursor.getString(_cursorIndexOfProductKey);
        }
        _result.setProductKey(_tmpProductKey);
        final int _tmpAliUserId;
        _tmpAliUserId = _cursor.getInt(_cursorIndexOfAliUserId);
        _result.setAliUserId(_tmpAliUserId);
        final String _tmpAliSN;
        if (_cursor.isNull(_cursorIndexOfAliSN)) {
          _tmpAliSN = null;
        } else {
          _tmpAliSN = _cursor.getString(_cursorIndexOfAliSN);
        }
        _result.setAliSN(_tmpAliSN);
        final int _tmpAliErrorCode;
        _tmpAliErrorCode = _cursor.getInt(_cursorIndexOfAliErrorCode);
        _result.setAliErrorCode(_tmpAliErrorCode);
        final String _tmpIotId;
        if (_cursor.isNull(_cursorIndexOfIotId)) {
          _tmpIotId = null;
        } else {
          _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
        }
        _result.setIotId(_tmpIotId);
        final int _tmpReported;
        _tmpReported = _cursor.getInt(_cursorIndexOfReported);
        _result.setReported(_tmpReported);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every ErrorLog column is a long, an int or a String, which SQLite stores
   * natively.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
