/*
 * Implements the Room database that holds the ErrorLog and CleanRecord tables. createOpenHelper
 * builds a RoomOpenHelper delegate at schema version 2 that creates, drops, validates and opens
 * the schema, and passes it to the configured open-helper factory. createInvalidationTracker
 * registers both tables so observers learn of writes, and clearAllTables empties them in one
 * transaction. The two DAO accessors each build their implementation lazily, at most once per
 * database instance, using volatile fields with double-checked locking.
 */
package com.brilator.neakasa.data.room_db.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brilator.neakasa.data.room_db.CleanRecordDao;
import com.brilator.neakasa.data.room_db.CleanRecordDao_Impl;
import com.brilator.neakasa.data.room_db.ErrorLogDao;
import com.brilator.neakasa.data.room_db.ErrorLogDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Set lazily by errorLogDao(); volatile so the unlocked first read sees an instance that was
  // fully built inside the lock.
  private volatile ErrorLogDao _errorLogDao;

  private volatile CleanRecordDao _cleanRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2; RoomOpenHelper compares the two trailing strings with
    // the hash stored in room_master_table, and the first must equal the value written in
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // createAt is the sole primary key, so two error logs with the same createAt cannot
        // coexist; int and long fields map to INTEGER NOT NULL, String fields to nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorLog` (`createAt` INTEGER NOT NULL, `phone` TEXT, `email` TEXT, `areaCode` INTEGER NOT NULL, `productKey` TEXT, `aliUserId` INTEGER NOT NULL, `aliSN` TEXT, `aliErrorCode` INTEGER NOT NULL, `iotId` TEXT, `reported` INTEGER NOT NULL, PRIMARY KEY(`createAt`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CleanRecord` (`mapId` INTEGER NOT NULL, `iotId` TEXT, `areaIds` TEXT, `splitAreaIds` TEXT, `point` TEXT, PRIMARY KEY(`mapId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema hash; it must match the first hash string passed to
        // RoomOpenHelper, or the identity check fails when the file is opened later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '411822240c196b4163e902c08c258bb5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables, then notifies each registered callback in list order that a
        // destructive migration took place.
        _db.execSQL("DROP TABLE IF EXISTS `ErrorLog`");
        _db.execSQL("DROP TABLE IF EXISTS `CleanRecord`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database and starts change tracking on it before user callbacks run,
        // so callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull, primary-key position, default value and
        // origin; position 1 makes createAt the only key column, while 0 means the column is not
        // in the key.
        final HashMap<String, TableInfo.Column> _columnsErrorLog = new HashMap<String, TableInfo.Column>(10);
        _columnsErrorLog.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("areaCode", new TableInfo.Column("areaCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("productKey", new TableInfo.Column("productKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("aliUserId", new TableInfo.Column("aliUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("aliSN", new TableInfo.Column("aliSN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("aliErrorCode", new TableInfo.Column("aliErrorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("iotId", new TableInfo.Column("iotId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorLog.put("reported", new TableInfo.Column("reported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysErrorLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesErrorLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoErrorLog = new TableInfo("ErrorLog", _columnsErrorLog, _foreignKeysErrorLog, _indicesErrorLog);
        // Reads the table layout actually in the file; any difference in a column's type,
        // nullability or key position, or in foreign keys or indices, fails validation with an
        // Expected/Found message.
        final TableInfo _existingErrorLog = TableInfo.read(_db, "ErrorLog");
        // Returns on the first mismatch, so CleanRecord is not checked once ErrorLog already
        // differs.
        if (! _infoErrorLog.equals(_existingErrorLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ErrorLog(com.brilator.neakasa.data.room_db.entity.ErrorLog).\n"
                  + " Expected:\n" + _infoErrorLog + "\n"
                  + " Found:\n" + _existingErrorLog);
        }
        final HashMap<String, TableInfo.Column> _columnsCleanRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsCleanRecord.put("mapId", new TableInfo.Column("mapId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCleanRecord.put("iotId", new TableInfo.Column("iotId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCleanRecord.put("areaIds", new TableInfo.Column("areaIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCleanRecord.put("splitAreaIds", new TableInfo.Column("splitAreaIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCleanRecord.put("point", new TableInfo.Column("point", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCleanRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCleanRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCleanRecord = new TableInfo("CleanRecord", _columnsCleanRecord, _foreignKeysCleanRecord, _indicesCleanRecord);
        final TableInfo _existingCleanRecord = TableInfo.read(_db, "CleanRecord");
        if (! _infoCleanRecord.equals(_existingCleanRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "CleanRecord(com.brilator.neakasa.data.room_db.entity.CleanRecord).\n"
                  + " Expected:\n" + _infoCleanRecord + "\n"
                  + " Found:\n" + _existingCleanRecord);
        }
        // Reached only when both tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "411822240c196b4163e902c08c258bb5", "60183811f4bbd97042785ca00ab4f452");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory decides how the file named by configuration.name is opened; the callback built
    // above runs on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text-search shadow tables and no views, so both maps are empty; the
    // trailing names are the tables whose changes observers can watch.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ErrorLog","CleanRecord");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ErrorLog`");
      _db.execSQL("DELETE FROM `CleanRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if a delete threw. A full WAL checkpoint writes the log back into the main file,
      // then VACUUM reclaims freed pages; VACUUM is skipped while an outer transaction is still
      // open, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it needs; Room checks this at init against the
    // converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ErrorLogDao.class, ErrorLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CleanRecordDao.class, CleanRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  ErrorLogDao errorLogDao() {
    // The fast path reads the volatile field without locking; the check inside the lock makes
    // concurrent first callers share a single ErrorLogDao_Impl.
    if (_errorLogDao != null) {
      return _errorLogDao;
    } else {
      synchronized(this) {
        if(_errorLogDao == null) {
          _errorLogDao = new ErrorLogDao_Impl(this);
        }
        return _errorLogDao;
      }
    }
  }

  @Override
  CleanRecordDao cleanRecordDao() {
    // Same lazy single-instance scheme as errorLogDao(), locking on the same monitor.
    if (_cleanRecordDao != null) {
      return _cleanRecordDao;
    } else {
      synchronized(this) {
        if(_cleanRecordDao == null) {
          _cleanRecordDao = new CleanRecordDao_Impl(this);
        }
        return _cleanRecordDao;
      }
    }
  }
}
