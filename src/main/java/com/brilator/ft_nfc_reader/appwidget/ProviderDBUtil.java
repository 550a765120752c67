/*
 * Keeps the widget's action list in the content provider table at
 * MachineContentProvider.ACTION_NOTIFY_URI and reads it back, all through the caller's
 * ContentResolver with no state of its own. insertActions replaces the whole table, the
 * clearActions overloads remove all rows or one device's rows, and each public write then calls
 * MachineObserver.dataChanged. queryActions rebuilds ActionItemDto objects ordered by sort, and
 * queryActionCount only counts rows.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brilator.arouter.widget.ActionItemDto;

import java.util.ArrayList;
import java.util.List;

public class ProviderDBUtil {

    /**
     * Replaces rather than appends: old rows are deleted without notifying, one row is inserted
     * per DTO, and a single notification follows the loop. An empty list leaves the table empty
     * but still notifies; a null list throws after the table is already cleared.
     */
    public static void insertActions(Context context,List<ActionItemDto> objs) {

        ProviderDBUtil.clearActionsSilent(context);

        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;

        for (ActionItemDto obj:objs) {

            String nickName = obj.getDevice_nickname();
            // Missing nicknames are stored as an empty string, so queryActions returns "" rather
            // than null for these rows.
            if (TextUtils.isEmpty(nickName)){
                nickName = "";
            }
            ContentValues values = new ContentValues();
            values.put("iotId", obj.getIot_id());
            values.put("productKey", obj.getProduct_key());
            values.put("nickName", nickName);
            values.put("region", obj.getRegion());
            values.put("actionType", obj.getCode());
            values.put("sort", obj.getSort());
            cr.insert(uri, values);
        }

        MachineObserver.dataChanged(context);
    }


    /**
     * 清空动作数据--被静默执行
     */
    private static void clearActionsSilent(Context context) {
        // Sends no notification, so insertActions can use it as its first step and notify once
        // after refilling.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;
        cr.delete(uri, null, null);
    }

    /**
     * Unlike the silent variant, observers are told to refresh once the delete is done.
     */
    public static void clearActions(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;
        cr.delete(uri, "1", null);

        MachineObserver.dataChanged(context);
    }

    /**
     * Only rows whose iotId matches are removed, with the id bound as a selection argument.
     */
    public static void clearActions(Context context,String iotId) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;
        cr.delete(uri, "iotId=?", new String[]{iotId});

        MachineObserver.dataChanged(context);
    }

    /**
     * Rows come back ordered by sort ascending and are read by column position: 1 iotId, 2
     * productKey, 3 nickName, 4 region, 5 actionType, 6 sort. A null cursor or empty table gives
     * an empty list, but any exception gives null.
     */
    public static ArrayList<ActionItemDto> queryActions(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;
        Cursor cursor = null;
        ArrayList<ActionItemDto> actionItemDtos = new ArrayList<>();
        try {
            cursor = cr.query(uri, new String[]{}, "", new String[]{}, "sort asc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActionItemDto object = new ActionItemDto();
                    cursor.getInt(0);
                    String iotId = cursor.getString(1);
                    String productKey = cursor.getString(2);
                    String nickName = cursor.getString(3);
                    String region = cursor.getString(4);
                    int actionType = cursor.getInt(5);
                    int sort = cursor.getInt(6);

                    object.setIot_id(iotId);
                    object.setProduct_key(productKey);
                    object.setDevice_nickname(nickName);
                    object.setRegion(region);
                    object.setCode(actionType);
                    object.setSort(sort);

                    actionItemDtos.add(object);
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return actionItemDtos;
    }


    /**
     * A null cursor and an exception both give 0, so 0 does not tell an empty table from a failed
     * query.
     */
    public static int queryActionCount(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MachineContentProvider.ACTION_NOTIFY_URI;
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return 0;
    }
}
