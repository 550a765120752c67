/*
 * Implements the clean record queries on a RoomDatabase. The constructor prepares three reusable
 * statements: an insert-or-replace, an update keyed by mapId, and a delete by mapId and iotId. The
 * write methods bind a record's fields to these statements inside a transaction. The two reads
 * build a pooled query on each call and map the cursor by hand. Every method first asserts that it
 * is not running inside a suspending transaction.
 */
package com.brilator.ft_common.data.room_db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brilator.ft_common.data.room_db.entity.CleanRecord;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CleanRecordDao_Impl implements CleanRecordDao {
  private final RoomDatabase db;

  // Binds a record's five columns in the order named in its insert statement; a primary key
  // conflict replaces the existing row.
  private final EntityInsertionAdapter<CleanRecord> __insertionAdapterOfCleanRecord;

  // Matches rows by mapId alone, so updating a record rewrites every column, iotId included, of
  // the row whose mapId equals the record's mapId.
  private final EntityDeletionOrUpdateAdapter<CleanRecord> __updateAdapterOfCleanRecord;

  // Shared delete statement, acquired and released on each call so its compiled form can be
  // reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;

  public CleanRecordDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCleanRecord = new EntityInsertionAdapter<CleanRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CleanRecord` (`mapId`,`iotId`,`areaIds`,`splitAreaIds`,`point`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CleanRecord value) {
        // Placeholder 1 takes mapId as a long; each nullable string column binds SQL NULL in place
        // of a string when its getter returns null.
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
        // The sixth placeholder is the WHERE key and repeats mapId, so the record's own mapId both
        // selects and overwrites the row.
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
  public void insert(final CleanRecord record) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCleanRecord.insert(record);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final CleanRecord record) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle runs the update for this one record; if no row has its mapId, nothing changes and
      // no error is raised.
      this.__updateAdapterOfCleanRecord.handle(record);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteRecords(final int mapId, final String iotId) {
    this.db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally, after
    // endTransaction, so it returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteRecords.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mapId);
    _argIndex = 2;
    // A null iotId binds NULL, and because NULL never equals anything under "=", the delete then
    // removes no rows.
    if (iotId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, iotId);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteRecords.release(_stmt);
    }
  }

  @Override
  public CleanRecord queryRecord(final int mapId, final String iotId) {
    final String _sql = "SELECT * FROM CleanRecord where mapId=? and iotId=?";
    // Acquires a pooled query sized for two arguments; it is released in finally along with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    _argIndex = 2;
    if (iotId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iotId);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column indexes are looked up by name once; a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapId");
      final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
      final int _cursorIndexOfAreaIds = CursorUtil.getColumnIndexOrThrow(_cursor, "areaIds");
      final int _cursorIndexOfSplitAreaIds = CursorUtil.getColumnIndexOrThrow(_cursor, "splitAreaIds");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final CleanRecord _result;
      // Only the first row is read, and with no match the method returns null, so callers must
      // check before use; for example, if no row has mapId 3 and iotId "a", the result is null.
      if(_cursor.moveToFirst()) {
        _result = new CleanRecord();
        _result.setMapId(_cursor.getInt(_cursorIndexOfMapId));
        final String _tmpIotId;
        // Each string column is checked with isNull so that a stored NULL comes back as a Java
        // null.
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
  public int queryCount(final int mapId, final String iotId) {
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
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without grouping yields one row, so the 0 fallback covers only an empty cursor; a
      // null iotId makes the count 0.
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

  // No type converters are needed, since every column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
