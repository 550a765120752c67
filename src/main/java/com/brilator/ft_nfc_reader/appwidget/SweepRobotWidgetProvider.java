/*
 * Home-screen widget provider that draws through MachineObserver and turns widget broadcasts into
 * actions. Updates and size changes both go to updateWidget, which hands each widget id to
 * MachineObserver.updateRemoteViews. onReceive handles a tapped list item by sending a robot
 * command, GO_TO_SETTINGS by opening WidgetActionListActivity, and REFRESH_WIDGET by reloading the
 * collection under R.id.root_view. Commands are posted to the server's widget-command endpoint on
 * a background thread, and the result is shown as a toast; when the server answers 5005, the
 * device's stored actions are removed.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import cody.bus.ElegantBus;

import com.brilator.ft_common.app.GlobalToast;
import com.brilator.ft_common.app.JHResult;
import com.brilator.ft_common.data.global.AppLaunch;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.http.JHApi;
import com.brilator.ft_common.util.ACache;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_common.util.okhttp.HttpRequest;
import com.brilator.ft_nfc_reader.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SweepRobotWidgetProvider extends AppWidgetProvider {

    /**
     * Of these action strings, onReceive here compares only GO_TO_SETTINGS and REFRESH_WIDGET.
     */
    public static final String NextPageAction = "com.brilator.NEXT_PAGE_ACTION";
    public static final String PrePageAction = "com.brilator.PRE_PAGE_ACTION";
    public static final String REFRESH_WIDGET = "com.brilator.REFRESH_WIDGET";
    public static final String GO_TO_SETTINGS = "com.brilator.GO_TO_SETTINGS";
    public static final String CALL_ROBOT_ACTION = "com.brilator.CALL_ROBOT_ACTION";
    public static final String START_CLEAN_ACTION = "com.brilator.START_CLEAN_ACTION";
    public static final String START_CHARGE_ACTION = "com.brilator.START_CHARGE_ACTION";
    public static final String STOP_CLEAN_ACTION = "com.brilator.STOP_CLEAN_ACTION";

    private static final String TAG = "WIDGET";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }


    /**
     * Each widget id is redrawn with its current options before the base call.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId, options);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        updateWidget(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * MachineObserver.updateRemoteViews gets only the context, manager and id, so the layout it
     * builds does not receive the size values read here.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId, Bundle newOptions) {
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        MachineObserver.updateRemoteViews(context,appWidgetManager,appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String onReceiveAction = intent.getAction();

        // A tapped list item carries the stored action's fields as extras; only iotId, region and
        // actionType are passed on, and actionType becomes -1 when the extra is absent.
        if (onReceiveAction.equals("com.brilator.neakasa.COLLECTION_VIEW_ACTION")) {

            String iotId = intent.getStringExtra("iotId");
            intent.getStringExtra("nickName");
            intent.getStringExtra("productKey");
            String region = intent.getStringExtra("region");
            int actionType = intent.getIntExtra("actionType",-1);
            intent.getIntExtra("sort",-1);
            Log.i("Widget", "actionType: " + actionType);
            Log.i("Widget", "iotId: " + iotId);
            Log.i("Widget", "region: " + region);

            // A command needs both a cached user id and a region base URL; if either is missing
            // (-1 or empty), the tap is dropped with no toast.
            int userOpenId = ACache.get().readInt("UserOpenIdCache",-1);
            if (userOpenId == -1){
                return;
            }
            String baseURL = ACache.get().readString("CurrentBaseRegionURL","");
            if (TextUtils.isEmpty(baseURL)){
                return;
            }

            callRobotAction(context,baseURL,userOpenId,iotId,region,actionType);

        }else if (onReceiveAction.equals(GO_TO_SETTINGS)) {

            Intent widgetConfigIntent = new Intent(context,WidgetActionListActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context;
            // SINGLE_TOP reuses the page if it is already on top.
            widgetConfigIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(widgetConfigIntent);

            // When the app is already running, the request is also recorded in GlobalData and an
            // empty event is posted on the WidgetLaunchConfigPage bus channel.
            if (AppLaunch.isAppLaunched){
                GlobalData.Companion.get().setHasNewWidgetLaunchTask(true);
                ElegantBus.getDefault("WidgetLaunchConfigPage").post("");
            }

        } else if (onReceiveAction.equals(REFRESH_WIDGET)) {
            // Reloads the collection data of every instance of this provider instead of rebuilding
            // the whole layout.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetManager.getAppWidgetIds(
                            new ComponentName(context, SweepRobotWidgetProvider.class)), R.id.root_view);
        }
        // The base call runs for every action, so system update and options broadcasts still reach
        // onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

    /**
     * Runs off the broadcast thread, posting uid, iot_id, region and code. The base URL must be
     * set on the shared JHApi instance before callWidgetCmd builds the URL.
     */
    private void callRobotAction(final Context context,final String baseURL,final int uid,final String iotId,
                                 final String region,final int code){

        new Thread(){
            @Override
            public void run() {
                Map<String ,Object> params = new HashMap<>();
                params.put("uid",uid);
                params.put("iot_id",iotId);
                params.put("region",region);
                params.put("code",code);

                JHApi.get().setRegionBaseURL(baseURL);
                String url = JHApi.get().callWidgetCmd();

                HttpRequest.Companion.get().sentPostV2(url, params, false,
                        new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String result) {
                                Log.i("Widget", "result: " + result);

                                // An empty response is treated as a failure.
                                if (TextUtils.isEmpty(result)){
                                    showToast(Res.string(com.brilator.ft_resources.R.string.exec_failed));
                                }else {

                                    // Outcome by parsed code: 0 is success, with its own message
                                    // when the command code was 3. 5005 deletes the device's rows,
                                    // which also notifies MachineObserver, before the toast.
                                    // Anything else, including unparsable JSON or a null code, is
                                    // a failure.
                                    JHResult jhResult = GsonUtils.objFromJson(result, JHResult.class);
                                    if (jhResult != null && jhResult.getCode() != null &&
                                            jhResult.getCode() == 0) {

                                        if (code == 3){
                                            showToast(Res.string(com.brilator.ft_resources.R.string.start_back_charge));
                                        }else {
                                            showToast(Res.string(com.brilator.ft_resources.R.string.exec_success));
                                        }

                                    }else if (jhResult != null && jhResult.getCode() != null &&
                                            jhResult.getCode() == 5005){

                                        ProviderDBUtil.clearActions(context,iotId);
                                        showToast(Res.string(com.brilator.ft_resources.R.string.device_unbound));

                                    } else{
                                        showToast(Res.string(com.brilator.ft_resources.R.string.exec_failed));
                                    }
                                }

                                return null;
                            }
                        });
            }
        }.start();
    }

    /**
     * Each toast is shown from its own new thread through GlobalToast.showThreadToast, at the
     * bottom of the screen.
     */
    private void showToast(final String text){
        new Thread(){
            @Override
            public void run() {
                super.run();
                GlobalToast.Companion.get().showThreadToast(text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        }.start();
    }

    /**
     * Pushes rv to every instance of this provider; when previous is true, it also reloads the
     * collection under R.id.root_view.
     */
    private void refreshWidget(Context context, RemoteViews rv, boolean previous) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SweepRobotWidgetProvider.class);
        awm.updateAppWidget(componentName, rv);
        if (previous) {
            awm.notifyAppWidgetViewDataChanged(awm.getAppWidgetIds(componentName), R.id.root_view);
        }
    }

}
