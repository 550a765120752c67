/*
 * Opens the widget's SQLite file at version 1 and, when the file has no schema yet, creates its
 * single Actions table.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The widget's store: one "Actions" table, its columns in the order ProviderDBUtil reads them.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        // The file name and version 1 fix which database opens; SQLiteOpenHelper opens it on first
        // use and calls onCreate only for a new file.
        super(context, "machine_widget.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated create harmless, and AUTOINCREMENT gives each inserted
        // row a fresh _id, never one a deleted row used.
        db.execSQL("CREATE TABLE IF NOT EXISTS Actions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " iotId TEXT, productKey TEXT, nickName TEXT, region TEXT, actionType INTEGER, sort INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
