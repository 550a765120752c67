/*
 * Reaches the WidgetsProvider registered at RouterMap.widgetProvider through a lazily built
 * singleton. Code uses it to refresh a home-screen widget and to insert or clear its actions. Each
 * call is dropped when no provider was resolved, so widget updates silently do nothing in that
 * case.
 */
package com.brilator.arouter.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.arouter.RouterMap;

import java.util.List;

public class WidgetServiceRef {

    public WidgetsProvider widgetsProvider;

    /**
     * Uses the same lookup as the other service references: it runs once, and any RuntimeException
     * from routing or the cast leaves the field null.
     */
    private WidgetServiceRef() {
        try {
            Object obj = ARouter.getInstance().build(RouterMap.widgetProvider).navigation();
            if (obj != null) {
                widgetsProvider = (WidgetsProvider) obj;
            }
        } catch (RuntimeException exception) {
            widgetsProvider = null;
        }
    }


    public static WidgetServiceRef getInstance() {
        return WidgetServiceRef.ClassSingletonHolder.instance;
    }

    private static class ClassSingletonHolder {
        private final static WidgetServiceRef instance = new WidgetServiceRef();
    }

    public void updateRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (widgetsProvider == null) {
            return;
        }
        widgetsProvider.updateRemoteViews(context, appWidgetManager, appWidgetId);
    }

    /**
     * The list is passed straight through, with no copy or null check here.
     */
    public void insertActions(Context context, List<ActionItemDto> data) {
        if (widgetsProvider == null) {
            return;
        }
        widgetsProvider.insertActions(context, data);
    }

    public void clearActions(Context context) {
        if (widgetsProvider == null) {
            return;
        }
        widgetsProvider.clearActions(context);
    }
}
