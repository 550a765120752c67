/*
 * Pushes action-list changes to the home-screen widgets. dataChanged notifies content observers of
 * the actions URI and then rebuilds the views of every placed SweepRobotWidgetProvider widget.
 * updateRemoteViews picks a layout from the stored action count. With no actions it shows a
 * settings button. Otherwise it binds the list to GridWidgetService, points background and item
 * taps at broadcasts to the provider, and asks the list to reload its data.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.brilator.ft_nfc_reader.R;

public class MachineObserver {

    public static final String CLICK_ITEM_ACTION = "com.brilator.neakasa.CLICK_ITEM_ACTION";
    public static final String COLLECTION_VIEW_ACTION = "com.brilator.neakasa.COLLECTION_VIEW_ACTION";
    public static final String COLLECTION_VIEW_EXTRA = "com.brilator.neakasa.COLLECTION_VIEW_EXTRA";

    public static void dataChanged(final Context context) {

        context.getContentResolver().notifyChange(MachineContentProvider.ACTION_NOTIFY_URI, null);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName componentName = new ComponentName(context, SweepRobotWidgetProvider.class);

        int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);

        for (final int widgetId : widgetIds) {

            updateRemoteViews(context, appWidgetManager, widgetId);

        }

    }

    public static void updateRemoteViews(final Context context, AppWidgetManager appWidgetManager, final int widgetId) {

        updateRemoteViews(context, appWidgetManager, widgetId, null);

    }

    public static void updateRemoteViews(final Context context, AppWidgetManager appWidgetManager, final int widgetId, Bundle bundle) {
        int actionCount = ProviderDBUtil.queryActionCount(context);
        // With zero actions the empty layout is shown, and its set_widget_btn sends the
        // GO_TO_SETTINGS broadcast.
        if (actionCount == 0) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_sweep_robot_widget_layout_none);
            Intent intent2 = new Intent(context, SweepRobotWidgetProvider.class);
            intent2.setAction("com.brilator.GO_TO_SETTINGS");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.set_widget_btn, pendingIntent2);
            appWidgetManager.updateAppWidget(widgetId, rv);
        } else {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_sweep_robot_widget_layout);
            final Intent serviceIntent = new Intent(context, GridWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Intent equality ignores extras. Writing the intent, widget id included, into its
            // data URI keeps each widget's service intent distinct, so the host does not treat
            // different widgets' intents as one.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.action_list, serviceIntent);

            Intent intent2 = new Intent(context, SweepRobotWidgetProvider.class);
            intent2.setAction("com.brilator.GO_TO_SETTINGS");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.root_view, pendingIntent2);


            Intent clickIntent = new Intent(context, SweepRobotWidgetProvider.class);
            clickIntent.setAction(COLLECTION_VIEW_ACTION);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // This repeats the data-URI step. With request code 0 and FLAG_UPDATE_CURRENT, intents
            // that differ only in extras would share one PendingIntent, and the last widget's id
            // would overwrite the others'.
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent clickPendingIntentTemplate = null;
            // The template must be mutable so that each row's fill-in intent from
            // GridRemoteViewsFactory can add its extras. From Android 12 on, the mutability flag
            // has to be given explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            rv.setPendingIntentTemplate(R.id.action_list, clickPendingIntentTemplate);

            appWidgetManager.updateAppWidget(widgetId, rv);

            // Makes the host call onDataSetChanged on the list's factory, so the rows are
            // re-queried even when the adapter intent is unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.action_list);
        }

    }

}
