/*
 * Runs the CleanRecordDao operations against a RoomDatabase, using SQLite statements built once in
 * the constructor. Insert and update go through Room entity adapters that bind a CleanRecord's
 * five fields in column order, each inside its own transaction. Delete reuses one shared prepared
 * statement. The two reads take a pooled query, bind mapId and iotId, and map the cursor back.
 * Every method asserts it is not in a suspending transaction before it touches the database.
 */
package com.brilator.neakasa.data.room_db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brilator.neakasa.data.room_db.entity.CleanRecord;

import java.util.Collections;
import java.util.List;

public final class CleanRecordDao_Impl implements CleanRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CleanRecord> __insertionAdapterOfCleanRecord;

  private final EntityDeletionOrUpdateAdapter<CleanRecord> __updateAdapterOfCleanRecord;

  /**
   * One compiled DELETE reused across calls: acquire hands it out and release gives it back, so
   * each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;

  public CleanRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCleanRecord = new EntityInsertionAdapter<CleanRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes an existing row with the same key before writing, so inserting a
        // record whose mapId is already stored overwrites that row. mapId is the column the update
        // below matches on.
        return "INSERT OR REPLACE INTO `CleanRecord` (`mapId`,`iotId`,`areaIds`,`splitAreaIds`,`point`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CleanRecord value) {
        stmt.bindLong(1, value.getMapId());
        if (value.getIotId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIotId());
        }
        if (value.getAreaIds() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAreaIds());
        }
        if (value.getSplitAreaIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSplitAreaIds());
        }
        if (value.getPoint() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPoint());
        }
      }
    };
    this.__updateAdapterOfCleanRecord = new EntityDeletionOrUpdateAdapter<CleanRecord>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on mapId alone, so the row changed is chosen by the record's
        // mapId and its iotId is only written. OR ABORT stops the statement on a constraint
        // violation.
        return "UPDATE OR ABORT `CleanRecord` SET `mapId` = ?,`iotId` = ?,`areaIds` = ?,`splitAreaIds` = ?,`point` = ? WHERE `mapId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CleanRecord value) {
        stmt.bindLong(1, value.getMapId());
        if (value.getIotId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIotId());
        }
        if (value.getAreaIds() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAreaIds());
        }
        if (value.getSplitAreaIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSplitAreaIds());
        }
        if (value.getPoint() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPoint());
        }
        // Parameter 6 feeds the WHERE clause, so a record whose mapId matches no row updates
        // nothing and raises no error.
        stmt.bindLong(6, value.getMapId());
      }
    };
    this.__preparedStmtOfDeleteRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CLEANRECORD WHERE mapId=? and iotId=? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(CleanRecord record) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCleanRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(CleanRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCleanRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecords(int mapId, String iotId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens and is released in the finally
    // block after endTransaction, so it goes back to Room even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecords.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mapId);
    _argIndex = 2;
    // A null iotId binds SQL NULL, and iotId=NULL is never true in SQLite, so no rows are deleted
    // in that case.
    if (iotId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, iotId);
    }
    __db.beginTransaction();
    try {
      // Removes every row with this mapId and iotId. The affected-row count it returns is
      // discarded, so deleting nothing goes unreported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecords.release(_stmt);
    }
  }

  @Override
  public CleanRecord queryRecord(int mapId, String iotId) {
    final String _sql = "SELECT * FROM CleanRecord where mapId=? and iotId=?";
    // Takes a pooled query with two bind slots; the release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    _argIndex = 2;
    if (iotId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iotId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of filling the wrong
      // field.
      final int _cursorIndexOfMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapId");
      final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
      final int _cursorIndexOfAreaIds = CursorUtil.getColumnIndexOrThrow(_cursor, "areaIds");
      final int _cursorIndexOfSplitAreaIds = CursorUtil.getColumnIndexOrThrow(_cursor, "splitAreaIds");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final CleanRecord _result;
      // Only the first row is mapped and any further matches are ignored. With no matching row,
      // including when iotId is null, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new CleanRecord();
        final int _tmpMapId;
        _tmpMapId = _cursor.getInt(_cursorIndexOfMapId);
        _result.setMapId(_tmpMapId);
        final String _tmpIotId;
        // Each string column is checked with isNull first, so a stored NULL comes back as a Java
        // null. mapId is a primitive and is read directly.
        if (_cursor.isNull(_cursorIndexOfIotId)) {
          _tmpIotId = null;
        } else {
          _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
        }
        _result.setIotId(_tmpIotId);
        final String _tmpAreaIds;
        if (_cursor.isNull(_cursorIndexOfAreaIds)) {
          _tmpAreaIds = null;
        } else {
          _tmpAreaIds = _cursor.getString(_cursorIndexOfAreaIds);
        }
        _result.setAreaIds(_tmpAreaIds);
        final String _tmpSplitAreaIds;
        if (_cursor.isNull(_cursorIndexOfSplitAreaIds)) {
          _tmpSplitAreaIds = null;
        } else {
          _tmpSplitAreaIds = _cursor.getString(_cursorIndexOfSplitAreaIds);
        }
        _result.setSplitAreaIds(_tmpSplitAreaIds);
        final String _tmpPoint;
        if (_cursor.isNull(_cursorIndexOfPoint)) {
          _tmpPoint = null;
        } else {
          _tmpPoint = _cursor.getString(_cursorIndexOfPoint);
        }
        _result.setPoint(_tmpPoint);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCount(int mapId, String iotId) {
    final String _sql = "SELECT COUNT(*) FROM CleanRecord where mapId=? and iotId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    _argIndex = 2;
    if (iotId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iotId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches, and that row holds 0. The else branch
      // also returns 0 if the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
