/*
 * Registers the app's ARouter routes at runtime from two tables of route path and class name.
 * collect loads each class by name and files the ones it finds under the route's group; register
 * first adds ARouter's own group and then each collected group through LogisticsCenter.
 */
package com.brilator.arouter;

import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The route table that ARouter's annotation processor would have generated: each RouterMap path
 * and the class that serves it, registered group by group. Classes are looked up by name, so a
 * route whose class is not in the build is skipped (and logged).
 */
public class RouteTable {
    private static final String TAG = "RouteTable";

    /**
     * Each row pairs a route path from RouterMap with an activity class name. Every path must look
     * like /group/..., because collect takes the group from its first segment.
     */
    static final String[][] ACTIVITIES = {
            {RouterMap.splashEntry, "com.brilator.ft_common.activity.SplashActivity"},
            {RouterMap.flutterEntry, "com.brilator.ft_common.activity.BaseFlutterActivity"},
            {RouterMap.loginEntry, "com.brilator.ft_login.activity.LoginRouter"},
            {RouterMap.mainEntry, "com.brilator.ft_main.activity.MainActivity"},
            {RouterMap.webPageEntry, "com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity"},
            {RouterMap.noToolbarWebPageEntry, "com.brilator.ft_common.ui.web_lib.activity.NoToolbarWebActivity"},
            {RouterMap.accountInfoEntry, "com.brilator.ft_user.activity.AccountInfo"},
            {RouterMap.userAgreementEntry, "com.brilator.ft_user.activity.UserAgreement"},
            {RouterMap.feedbackEntry, "com.brilator.ft_user.activity.FeedbackActivity"},
            {RouterMap.feedbackHistoryEntry, "com.brilator.ft_user.activity.FeedbackHistoryActivity"},
            {RouterMap.feedbackDetailEntry, "com.brilator.ft_user.activity.FeedbackDetailActivity"},
            {RouterMap.aboutUsEntry, "com.brilator.ft_user.activity.AboutUs"},
            {RouterMap.faqEntry, "com.brilator.ft_user.activity.ModelFaqActivity"},
            {RouterMap.contactsUsEntry, "com.brilator.ft_user.activity.ContactUs"},
            {RouterMap.setLanguageEntry, "com.brilator.ft_user.activity.SetLanguageActivity"},
            {RouterMap.pairingEntry, "com.brilator.ft_pair_machine.activity.SelectModelActivity"},
            {RouterMap.catBinEntry, "com.brilator.ft_cat_bin.activity.CatBinActivity"},
            {RouterMap.catNewbieEntry, "com.brilator.ft_cat_bin.activity.CatGuideStepAddCat"},
            {RouterMap.catManageEntry, "com.brilator.ft_cat_bin.activity.CatManageActivity"},
            {RouterMap.catDiagnoseEntry, "com.brilator.ft_cat_bin.activity.CatDiagnoseNewActivity"},
            {RouterMap.robotSettingsEntry, "com.brilator.ft_robot_settings.settings.SettingsActivity"},
            {RouterMap.firmwareUpgradeEntry, "com.brilator.ft_robot_settings.settings.FirmwareUpdateActivity"},
            {RouterMap.deviceShareEntry, "com.brilator.ft_robot_settings.settings.DeviceShareActivity"},
            {RouterMap.catDeviceInfo, "com.brilator.ft_robot_settings.settings.CatAboutDeviceActivity"},
            {RouterMap.catFWUpgradeEntry, "com.brilator.ft_robot_settings.settings.CatFwUpdateActivity"},
            {RouterMap.feedBotP1Entry, "com.brilator.ft_feed_machine.activity.FeedBotActivity"},
            {RouterMap.feedBotSettings, "com.brilator.ft_feed_machine.activity.FeedBotSettings"},
            {RouterMap.feedBotSdCard, "com.brilator.ft_feed_machine.activity.SdCardManage"},
            {RouterMap.airPurifierEntry, "com.brilator.ft_air_purifier.activity.AirPurifierActivity"},
            {RouterMap.sweepBotEntry, "com.brilator.ft_sweep_robot.activity.MapActivity"},
            {RouterMap.sweepMapEditEntry, "com.brilator.ft_sweep_robot.activity.MapAreaEditActivity"},
            {RouterMap.twinBindEntry, "com.brilator.ft_sweep_robot.activity.JoinTwinActivity"},
            {RouterMap.d1proBotEntry, "com.brilator.ft_sweep_robot.d1_pro.D1ProMapActivity"},
            {RouterMap.twinSweepEntry, "com.brilator.ft_sweep_robot.d1_pro.TwinMapActivity"},
            {RouterMap.nfcReaderEntry, "com.brilator.ft_nfc_reader.activity.NfcTagListActivity"},
            {RouterMap.widgetEntry, "com.brilator.ft_nfc_reader.appwidget.WidgetActionListActivity"},
    };

    // RouterMap.jPushProvider has no implementation: JPushServiceRef is a plain singleton.
    static final String[][] PROVIDERS = {
            {RouterMap.aliSDKProvider, "com.brilator.ft_common.ali_sdk.AliServiceImp"},
            {RouterMap.hostProvider, "com.brilator.neakasa.host_service.HostServiceImp"},
            {RouterMap.widgetProvider, "com.brilator.ft_nfc_reader.appwidget.WidgetServiceImp"},
    };

    /**
     * Runs right before ARouter.init. ARouter's own group (its interceptor and autowired services),
     * which init otherwise finds by scanning the app's dex files, is registered here too, so init
     * can reach its interceptor service where there is no dex to scan.
     */
    public static void register() {
        // LinkedHashMap keeps the groups in the order their first route appears, and register adds
        // them in that order.
        Map<String, Map<String, RouteMeta>> groups = new LinkedHashMap<>();
        // Activities and providers share one map, so a provider whose path has an activity's group
        // joins that group's atlas.
        collect(groups, ACTIVITIES, RouteType.ACTIVITY);
        collect(groups, PROVIDERS, RouteType.PROVIDER);
        try {
            // ARouter's group goes first; because one try covers every call, a reflective failure
            // here also skips all app groups.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            for (Map.Entry<String, Map<String, RouteMeta>> group : groups.entrySet()) {
                // Each group's loader copies its collected atlas into the map ARouter passes in.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), atlas -> atlas.putAll(group.getValue()));
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "route groups not registered", e);
        }
    }

    /**
     * Adds a RouteMeta for each row whose class loads, keyed by path in its group's atlas; a later
     * row with the same path replaces the earlier one.
     */
    private static void collect(Map<String, Map<String, RouteMeta>> groups, String[][] routes, RouteType type) {
        for (String[] route : routes) {
            String path = route[0];
            Class<?> destination;
            try {
                destination = Class.forName(route[1]);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, path + ": " + route[1] + " is not in the build");
                continue;
            }
            // The group is the text between the leading slash and the next slash, e.g.
            // "/user/login" gives "user"; a path without a second slash makes substring throw.
            String group = path.substring(1, path.indexOf('/', 1));
            Map<String, RouteMeta> atlas = groups.get(group);
            if (atlas == null) {
                atlas = new HashMap<>();
                groups.put(group, atlas);
            }
            atlas.put(path, RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE));
        }
    }
}
