/*
 * Supplies the rows of the widget's action list. It loads action items through
 * ProviderDBUtil.queryActions, sorts them by ascending sort value, and builds one RemoteViews per
 * row with an icon chosen from the item's code and the device nickname. onCreate loads the list
 * first, and onDataSetChanged reloads it each time the host is told the list data changed. Each
 * row carries a fill-in intent whose extras are merged into the click template the widget sets on
 * the list, so a tap identifies the device and action.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brilator.arouter.widget.ActionItemDto;
import com.brilator.ft_nfc_reader.R;
import com.brilator.ft_nfc_reader.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String IMAGE_ITEM = "imgae_item";
    private final String TEXT_ITEM = "text_item";
    private static final String TAG = "NeakasaWidget";
    private final Context mContext;
    private int mAppWidgetId;
    /**
     * Null when the query returns null; getCount then reports zero rows.
     */
    private ArrayList<ActionItemDto> data;

    public GridRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        initGridViewData();
    }

    /**
     * Runs when notifyAppWidgetViewDataChanged is called for the list and replaces the list with a
     * fresh, re-sorted query result. For example, sort values 3, 1, 2 become 1, 2, 3.
     */
    @Override
    public void onDataSetChanged() {
        data = ProviderDBUtil.queryActions(mContext);
        if (data != null) {
            Collections.sort(data, new Comparator<ActionItemDto>() {
                @Override
                public int compare(ActionItemDto o1, ActionItemDto o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        //列表项视图
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.nfc_grid_view_item);
        // The host asks only for positions below getCount, so data is non-null here.
        ActionItemDto item = data.get(position);
        int typeIcon = Utils.getTypeIcon(item.getCode());
        rv.setImageViewResource(R.id.item_image, typeIcon);
        rv.setTextViewText(R.id.item_text, item.getDevice_nickname());
        // These extras are merged into the pending-intent template set on the list, so the click
        // broadcast carries this row's device and action.
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("iotId", item.getIot_id());
        extras.putString("nickName", item.getDevice_nickname());
        extras.putString("productKey", item.getProduct_key());
        extras.putString("region", item.getRegion());
        extras.putInt("actionType", item.getCode());
        extras.putInt("sort", item.getSort());
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.item_layout, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private void initGridViewData() {
        //查询数据
        data = ProviderDBUtil.queryActions(mContext);
        if (data != null) {
            Collections.sort(data, new Comparator<ActionItemDto>() {
                @Override
                public int compare(ActionItemDto o1, ActionItemDto o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }

    }


}
