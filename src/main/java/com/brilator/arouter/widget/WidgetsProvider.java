/*
 * Contract for the widget module reached through ARouter: redraw one widget by its id, and insert
 * or clear the actions it works with.
 */
package com.brilator.arouter.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface WidgetsProvider extends IProvider {
    void updateRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    void insertActions(Context mContext, List<ActionItemDto> data);

    void clearActions(Context mContext);
}
