/*
 * Implements WidgetsProvider by forwarding each call to this module's static helpers: drawing goes
 * to MachineObserver, and inserting or clearing actions goes to ProviderDBUtil, which sends the
 * change notification itself; init needs no setup.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.brilator.arouter.widget.ActionItemDto;
import com.brilator.arouter.widget.WidgetsProvider;

import java.util.List;

public class WidgetServiceImp implements WidgetsProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void updateRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        MachineObserver.updateRemoteViews(context,appWidgetManager,appWidgetId);
    }

    @Override
    public void insertActions(final Context context, final List<ActionItemDto> objs) {
        ProviderDBUtil.insertActions(context,objs);
    }

    @Override
    public void clearActions(Context context) {
        ProviderDBUtil.clearActions(context);
    }

}
