/*
 * Implements ErrorLogDao by hand on Room: three statement adapters built once in the constructor
 * insert, update and delete by id, each inside its own transaction through write, and two reads
 * map rows back to ErrorLog objects through query. bindFields fixes the column order shared by the
 * insert and update statements and query fixes the read mapping, so a new column must be added in
 * both and in the SQL strings.
 */
package com.brilator.ft_common.data.room_db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brilator.ft_common.data.room_db.entity.ErrorLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ErrorLogDao over the ErrorLog table (what Room's annotation processor would generate).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorLogDao_Impl implements ErrorLogDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ErrorLog> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ErrorLog> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<ErrorLog> deleteAdapter;

    public ErrorLogDao_Impl(RoomDatabase db) {
        this.db = db;
        // INSERT OR ABORT fails the statement on a constraint conflict; the exception leaves write
        // before setTransactionSuccessful, so nothing is committed.
        this.insertAdapter = new EntityInsertionAdapter<ErrorLog>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `ErrorLog` (`iotId`,`errorType`,`happenTime`,`reported`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
                bindFields(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ErrorLog>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ErrorLog` SET `iotId` = ?,`errorType` = ?,`happenTime` = ?,`reported` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
                bindFields(stmt, value);
                // Position 5 is the id in the WHERE clause, after the four fields bound by
                // bindFields.
                stmt.bindLong(5, value.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ErrorLog>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ErrorLog` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorLog value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    // Binds positions 1 to 4 as iotId, errorType, happenTime, reported, matching the column lists
    // of both the insert and the update.
    private static void bindFields(SupportSQLiteStatement stmt, ErrorLog value) {
        stmt.bindLong(1, value.getIotId());
        stmt.bindLong(2, value.getErrorType());
        stmt.bindLong(3, value.getHappenTime());
        // A null reported is stored as SQL NULL, not 0; findLatestOne's query accepts both as not
        // yet reported.
        if (value.getReported() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindLong(4, value.getReported());
        }
    }

    // Marks the transaction successful only when work returns normally; if it throws,
    // endTransaction still runs and the changes roll back.
    private void write(Runnable work) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(ErrorLog errorLog) {
        write(() -> insertAdapter.insert(errorLog));
    }

    @Override
    public void updateLog(ErrorLog errorLog) {
        write(() -> updateAdapter.handle(errorLog));
    }

    @Override
    public void deleteLog(ErrorLog errorLog) {
        write(() -> deleteAdapter.handle(errorLog));
    }

    @Override
    public List<ErrorLog> queryReportedLogs(int iotId, int errorType) {
        // Only rows with reported equal to 1 match; rows with NULL or 0 are left out.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM ERRORLOG WHERE reported=1 AND iotId=? AND errorType=?", 2);
        statement.bindLong(1, iotId);
        statement.bindLong(2, errorType);
        return query(statement);
    }

    @Override
    public ErrorLog findLatestOne(int iotId, int errorType) {
        // Returns at most one row, the newest by happenTime among those whose reported is NULL or
        // 0; an empty result gives null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM ERRORLOG WHERE reported IS NULL or reported=0 order by happenTime desc limit 0,1", 0);
        List<ErrorLog> list = query(statement);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ErrorLog> query(RoomSQLiteQuery statement) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            List<ErrorLog> result = new ArrayList<>();
            // Column indexes are looked up once by name before the loop; a missing column throws
            // here instead of reading wrong data.
            int id = cursor.getColumnIndexOrThrow("id");
            int iot = cursor.getColumnIndexOrThrow("iotId");
            int type = cursor.getColumnIndexOrThrow("errorType");
            int time = cursor.getColumnIndexOrThrow("happenTime");
            int reported = cursor.getColumnIndexOrThrow("reported");
            while (cursor.moveToNext()) {
                ErrorLog log = new ErrorLog();
                log.setId(cursor.getInt(id));
                log.setIotId(cursor.getInt(iot));
                log.setErrorType(cursor.getInt(type));
                log.setHappenTime(cursor.getLong(time));
                // isNull is checked first so a NULL stays null instead of being read as a number.
                log.setReported(cursor.isNull(reported) ? null : cursor.getInt(reported));
                result.add(log);
            }
            return result;
        } finally {
            // Runs even on error: closes the cursor and hands the statement back to Room's pool,
            // so it must not be used afterwards.
            cursor.close();
            statement.release();
        }
    }
}
