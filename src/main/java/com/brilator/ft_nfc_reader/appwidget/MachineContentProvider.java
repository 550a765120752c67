/*
 * Exposes an SQLite table named Actions through content URIs under one authority, opened through
 * DBOpenHelper. The actions URI matches the whole table and actions/# a single row; record is
 * recognised but does nothing in any operation. Each operation first checks that onCreate has
 * built the helper and that the database is open, and returns 0 or null otherwise. Row filtering
 * comes entirely from the caller's selection.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MachineContentProvider extends ContentProvider {

    private DBOpenHelper openHelper;
    /**
     * Set only in onCreate. Until then every operation returns 0 or null without touching the
     * database.
     */
    private boolean isTableCreate = false;

    private static final String AUTHORITY = "com.brilator.machineProvider";
    private static final int MATCH_ALL_CODE = 100;
    private static final int MATCH_ONE_CODE = 101;
    private static final int MATCH_RECORD_CODE = 102;

    /**
     * MachineObserver notifies this URI after data changes; it equals the whole-table URI matched
     * below.
     */
    public static final Uri ACTION_NOTIFY_URI = Uri.parse("content://" + AUTHORITY + "/actions");

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        uriMatcher.addURI(AUTHORITY, "actions", MATCH_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, "actions/#", MATCH_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, "record", MATCH_RECORD_CODE);
    }

    @Override
    public boolean onCreate() {

        //创建DbOpenHelper
        openHelper = new DBOpenHelper(getContext());
        isTableCreate = true;
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        if (!isTableCreate) return 0;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        if (!database.isOpen()) return 0;

        // Both table URIs delete with the caller's selection as given, so the id segment of
        // actions/# does not pick the row. A count of zero falls through to the final return 0.
        switch (uriMatcher.match(uri)) {

            case MATCH_ALL_CODE:

                int updateCount = database.delete("Actions", selection, selectionArgs);
                if (updateCount > 0) return updateCount;

                break;

            case MATCH_ONE_CODE:

                updateCount = database.delete("Actions", selection, selectionArgs);
                if (updateCount > 0) return updateCount;
                break;
            case MATCH_RECORD_CODE:

                break;

            case UriMatcher.NO_MATCH:
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        if (!isTableCreate) return null;

        SQLiteDatabase database = openHelper.getWritableDatabase();
        if (!database.isOpen()) return null;

        switch (uriMatcher.match(uri)) {

            case MATCH_ALL_CODE:

                // SQLiteDatabase.insert returns -1 on failure, so only a positive id yields a row
                // URI. For example, id 7 appends /7 to the actions URI; every other case returns
                // null.
                long id = database.insert("Actions", null, values);
                Uri insertUri = ContentUris.withAppendedId(uri, id);
                if (id > 0) return insertUri;

                break;

            case MATCH_ONE_CODE:

                break;
            case MATCH_RECORD_CODE:

                break;


            case UriMatcher.NO_MATCH:
                break;
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        if (!isTableCreate) return null;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        if (!database.isOpen()) return null;

        // Both table URIs run the same query with the caller's projection, selection and order.
        // The returned cursor belongs to the caller, who closes it.
        switch (uriMatcher.match(uri)) {

            case MATCH_ALL_CODE:

                return database.query("Actions", projection, selection, selectionArgs,
                        null, null, sortOrder);

            case MATCH_ONE_CODE:

                return database.query("Actions", projection, selection, selectionArgs,
                        null, null, sortOrder);

            case MATCH_RECORD_CODE:

                break;

            case UriMatcher.NO_MATCH:
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }

        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        if (!isTableCreate) return 0;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        if (!database.isOpen()) return 0;

        // Updates run only for actions/#, again filtered only by the caller's selection. The
        // whole-table URI and record update nothing and return 0.
        switch (uriMatcher.match(uri)) {

            case MATCH_ALL_CODE:

                break;

            case MATCH_ONE_CODE:

                int updateCount = database.update("Actions", values, selection, selectionArgs);
                if (updateCount > 0) return updateCount;

                break;
            case MATCH_RECORD_CODE:

                break;


            case UriMatcher.NO_MATCH:
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }
        return 0;
    }
}
