/*
 * Builds the SQLite open helper, the invalidation tracker and the two DAOs for AppDataBase.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates or drops both tables and, on each
 * open, stores the database handle and starts change tracking before any user callbacks run. The
 * DAOs are made lazily on first request, under a lock on the database object, so each is built
 * once and then shared. clearAllTables empties both tables together in one transaction and must
 * run off the main thread.
 */
package com.brilator.ft_common.data.room_db.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brilator.ft_common.data.room_db.CleanRecordDao;
import com.brilator.ft_common.data.room_db.CleanRecordDao_Impl;
import com.brilator.ft_common.data.room_db.ErrorLogDao;
import com.brilator.ft_common.data.room_db.ErrorLogDao_Impl;

/**
 * The database behind AppDataBase (what Room's annotation processor would generate): the
 * ErrorLog and CleanRecord tables, version 1, created on first open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
    // Volatile so the double-checked creation in the accessors below hands other threads a fully
    // built DAO. Each field stays null until its accessor is first called.
    private volatile ErrorLogDao errorLogDao;
    private volatile CleanRecordDao cleanRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version. The two strings are the identity hashes that RoomOpenHelper
        // checks against the ones stored in an existing database file.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // `reported` is the only nullable column. `IF NOT EXISTS` makes a repeated create
                // harmless.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iotId` INTEGER NOT NULL, `errorType` INTEGER NOT NULL, `happenTime` INTEGER NOT NULL, `reported` INTEGER)");
                // `mapId` is the primary key, so the table keeps one row per map, and a second
                // insert with the same mapId conflicts with the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CleanRecord` (`mapId` INTEGER NOT NULL, `iotId` TEXT, `areaIds` TEXT, `splitAreaIds` TEXT, `point` TEXT, PRIMARY KEY(`mapId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops both tables so that createAllTables can rebuild them empty.
                db.execSQL("DROP TABLE IF EXISTS `ErrorLog`");
                db.execSQL("DROP TABLE IF EXISTS `CleanRecord`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) c.onCreate(db);
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before tracking starts and before callbacks run, because
                // both may query through the database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) c.onOpen(db);
                }
            }
        }, "app_database_v1", "app_database_v1");
        // The name in the configuration picks the database file. A null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observed queries on these two tables are notified after writes to them.
        return new InvalidationTracker(this, "ErrorLog", "CleanRecord");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If either delete throws, setTransactionSuccessful is skipped, so endTransaction
            // rolls back both.
            super.beginTransaction();
            db.execSQL("DELETE FROM `ErrorLog`");
            db.execSQL("DELETE FROM `CleanRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @NonNull
    @Override
    ErrorLogDao errorLogDao() {
        // The unlocked check lets later calls skip the lock. The second check inside the lock
        // stops two threads from each building a DAO.
        if (errorLogDao == null) {
            synchronized (this) {
                if (errorLogDao == null) errorLogDao = new ErrorLogDao_Impl(this);
            }
        }
        return errorLogDao;
    }

    @NonNull
    @Override
    CleanRecordDao cleanRecordDao() {
        if (cleanRecordDao == null) {
            synchronized (this) {
                if (cleanRecordDao == null) cleanRecordDao = new CleanRecordDao_Impl(this);
            }
        }
        return cleanRecordDao;
    }
}
