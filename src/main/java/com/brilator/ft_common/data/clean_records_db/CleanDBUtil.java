/*
 * Stores object keys per user and per device in one SQLite table, through a single open helper
 * owned by a lazily built singleton. Database work never runs on the caller's thread: inserts and
 * device-scoped deletes go to the shared pool, while user-wide deletes and queries start their own
 * threads, so callers get no ordering between calls. Query results arrive through a callback. A
 * user id of -1, or an empty device id where one is taken, makes an operation return early, except
 * that a query still calls back with null.
 */
package com.brilator.ft_common.data.clean_records_db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.util.GsonUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class CleanDBUtil {

    //表名
    private static final String TB_NAME = "CleanRecords";
    private final CleanDBOpenHelper openHelper;



    /**
     * Holder idiom: the instance, and with it the helper, is created on the first call to get(),
     * and class initialization makes that happen once even across threads.
     */
    private static class CleanDbHolder {
        private static final CleanDBUtil instance = new CleanDBUtil();
    }



    private CleanDBUtil() {
        openHelper = new CleanDBOpenHelper(MainApplication.getInstance());
    }

    public static CleanDBUtil get() {
        return CleanDbHolder.instance;
    }


    /**
     * Closes the helper that every operation of the singleton shares.
     */
    public void shutDown() {
        openHelper.close();
    }

    /**
     * 插入该用户在指定设备上的多条Record
     *
     * @param records 用于插入的多个重要数据记录
     */
    public void insertRecords(List<String> records, int userId, String iotId) {
        // -1 serves as the no-user value; rejected input returns before any copy is made or task
        // queued.
        if (userId == -1 || TextUtils.isEmpty(iotId)) {
            return;
        }
        //复制一份，避免在线程中操作原列表
        final List<String> tmpRecords = GsonUtils.objFromJson(GsonUtils.objToJson(records), new TypeToken<List<String>>() {
        }.getType());
        // The JSON round trip gives the background task its own list, so later changes to the
        // caller's list cannot alter the rows written; a null result stops the insert.
        if (tmpRecords == null) {
            return;
        }
        try {
            // The try covers only handing the task to the pool; exceptions thrown inside run() are
            // not caught by it.
            TP.get().pool().execute(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase database = openHelper.getWritableDatabase();
                    //逐个添加数据
                    for (String item : tmpRecords) {
                        ContentValues values = new ContentValues();
                        values.put("userId", userId);
                        values.put("objectKey", item);
                        values.put("iotId", iotId);
                        // Each key becomes its own row carrying the same user and device ids;
                        // three keys mean three inserts.
                        database.insert(TB_NAME, "", values);
                    }
                }
            });

        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除该用户在所有设备上的Record
     *
     * @param userId 用户ID
     */
    public void clearUserRecord(int userId) {
        if (userId == -1) {
            return;
        }
        // Runs on a new thread rather than the pool, so the method returns before the rows are
        // gone.
        new Thread() {
            @Override
            public void run() {
                SQLiteDatabase database = openHelper.getWritableDatabase();
                database.delete(TB_NAME, "userId=?", new String[]{String.valueOf(userId)});
            }
        }.start();
    }

    /**
     * 清除该用户在指定设备上的Record
     *
     * @param userId 用户ID
     * @param iotId  设备ID
     */
    public void cleanUserDeviceRecords(int userId, String iotId) {
        if (userId == -1 || TextUtils.isEmpty(iotId)) {
            return;
        }
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = openHelper.getWritableDatabase();
                // Both conditions must match, so only this user's rows for this one device are
                // removed.
                database.delete(TB_NAME, "userId=? and iotId=?", new String[]{String.valueOf(userId), iotId});
            }
        });
    }

    /**
     * 查询该用户在指定设备上的Record,执行一个回调;（通过回调来辅助业务处理）
     *
     * @param userId 用户ID
     * @param iotId  设备ID
     */
    public void queryActions(int userId, String iotId, QueryCallback callback) {
        if (userId == -1 || TextUtils.isEmpty(iotId)) {
            // Rejected input still gets an answer, delivered synchronously on the caller's thread
            // and as null rather than an empty list.
            if (callback != null) {
                callback.queryRecordsResult(null);
            }
            return;
        }
        new Thread() {
            @Override
            public void run() {
                SQLiteDatabase database = openHelper.getReadableDatabase();
                Cursor queryCursor = null;
                List<String> result = null;
                try {
                    queryCursor = database.query(TB_NAME,
                            new String[]{"objectKey"},
                            "userId=? and iotId=?",
                            new String[]{String.valueOf(userId), iotId},
                            null, null, null);
                    // The list is created only after the query returns, so the callback gets null
                    // if the query throws, an empty list when nothing matches, and a partial list
                    // if reading rows fails midway.
                    result = new ArrayList<>();
                    //逐行处理查询到的结果
                    if (queryCursor != null && queryCursor.moveToFirst()) {
                        while (!queryCursor.isAfterLast()) {
                            String objectKey = queryCursor.getString(0);
                            result.add(objectKey);
                            //转移到下一条记录，如果没有下一条记录了，下面则会循环结束
                            queryCursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (queryCursor != null) {
                        // Closing in finally releases the cursor even when reading fails.
                        queryCursor.close();
                    }
                }

                // The callback runs on this background thread, so UI work in it must be posted to
                // the main thread.
                if (callback != null) {
                    callback.queryRecordsResult(result);
                }
            }
        }.start();
    }
}
