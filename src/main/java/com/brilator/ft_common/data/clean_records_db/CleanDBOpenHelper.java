package com.brilator.ft_common.data.clean_records_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The clean records database: one table of the record files (storage keys) seen per user and
 * device.
 */
public class CleanDBOpenHelper extends SQLiteOpenHelper {
    public CleanDBOpenHelper(Context context) {
        super(context, "clean_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CleanRecords"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, iotId TEXT, objectKey TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
