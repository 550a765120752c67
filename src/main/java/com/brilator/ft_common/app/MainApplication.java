/*
 * Runs the app's shared startup only when the current process is the main or dev package process,
 * and then stays as the hub for app-wide state. initApp sets things up in order: storage and
 * logging, the Flutter engine and home SDK, deferred SDK hooks, theme and language resources, a
 * feedback-click route, and activity lifecycle tracking. The lifecycle callbacks keep a count of
 * started activities, which drives isInBackstage and the AppLaunch flag that onCreate resets.
 * onTerminate removes the feedback observer and releases network, media, database, channel and BLE
 * resources. Static helpers read the version name and code from PackageManager and fall back to ""
 * and 0 when the lookup fails.
 */
package com.brilator.ft_common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import cody.bus.ElegantBus;
import cody.bus.ObserverWrapper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.brilator.ft_common.activity.AppUIMode;
import com.brilator.ft_common.activity.BaseActivity;
import com.brilator.ft_common.app.theme_manager.UIModeTool;
import com.brilator.ft_common.data.clean_records_db.CleanDBUtil;
import com.brilator.ft_common.data.global.AliSdkLaterInit;
import com.brilator.ft_common.data.global.AppLaunch;
import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper;
import com.brilator.ft_common.jpush.JPushServiceRef;
import com.brilator.ft_common.tuya.TuYaUser;
import com.brilator.ft_common.util.ACache;
import com.brilator.ft_common.util.AppManager;
import com.brilator.ft_common.util.MediaHelper;
import com.brilator.ft_common.util.XLogger;
import com.brilator.ft_common.util.fastble.BleManager;
import com.brilator.ft_common.util.fault_report.FaultReporter;
import com.brilator.ft_common.util.mqtt.ChannelManager;
import com.brilator.ft_common.util.network_listener.NetworkListenerHelper;
import com.brilator.ft_feed_machine.utils.VideoCallProvider;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.TextResManager;
import com.brilator.neakasa.channel.FlutterEngineManager;
import com.tencent.mmkv.MMKV;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.sdk.api.INeedLoginListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import me.weishu.reflection.Reflection;

public class MainApplication extends AApplication {
    /**
     * Set in initApp to the system locale's language tag; it stays empty in any process that skips
     * initApp.
     */
    public String currentLocaleString = "";
    /**
     * Becomes true when the started-activity count falls to zero, and false when the count leaves
     * zero.
     */
    public boolean isInBackstage;
    /**
     * Counts activities that have started but not stopped; a move from 0 to 1 means the app has
     * come to the foreground.
     */
    private int count;
    /**
     * Kept as a field so onTerminate can remove this same instance from the bus.
     */
    private ObserverWrapper<Bundle> observerWrapper;
    public boolean isEveryOpenShowed = false;
    private final boolean isShowDebugView = false;

    public MainApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Looks up the process name by this pid; if the name is null, initApp is skipped and
        // AppLaunch.isAppLaunched is not reset either.
        String currentAppProcessName = getProcessName(this, Process.myPid());
        if (currentAppProcessName != null) {
            boolean isMainProcess = currentAppProcessName.equals("com.brilator.neakasa");
            boolean isDevProcess = currentAppProcessName.equals("com.brilator.neakasa.dev");
            AppLaunch.isAppLaunched = false;
            // Any other process name skips initApp, so the SDK, resource and listener setup below
            // happens only in the two matching processes.
            if (isMainProcess || isDevProcess) {
                initApp(this);
            }
        }
    }

    /**
     * Picks a 1024-based unit and formats with at most one decimal; for example, 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so the index is 1 and the result is "1.5 KB". Zero or
     * negative sizes return "0".
     */
    public String formatMemorySize(long size) {
        if (size <= 0L) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Truncating the base-1024 logarithm gives the unit index: 0 for B, 1 for KB, and so on.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Order matters here: MMKV is initialized first because the theme lookup further down reads
     * MMKV.defaultMMKV(). The start time t is captured so the full setup duration can be logged at
     * the end.
     */
    private void initApp(MainApplication application) {
        long t = SystemClock.elapsedRealtime();
        //腾讯 MMKV初始化
        MMKV.initialize(application);
        Reflection.unseal(application);
        ACache.get().init(application);

        XLogger.get().initLog(this);
        FlutterEngineManager.Companion.get().initEngineManager(application);
        ThingHomeSdk.init(this);
        // The feeder's calls open its video call screen.
        ThingHomeSdk.registerCallInterfaceProvider(new VideoCallProvider());
        // Whenever the home SDK reports that a login is needed, the Tuya user singleton re-logs
        // in, whatever context is passed.
        ThingHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
            @Override
            public void onNeedLogin(Context context) {
                TuYaUser.Companion.get().reLogin();
            }
        });

        ThingHomeSdk.setDebugMode(true);


        //添加房间或房间成员变化的监听器
        IThingHomeChangeListener changeListener = new IThingHomeChangeListener() {
            @Override
            public void onHomeInfoChanged(long homeId) {
                // A home-info change posts an empty event on the "AirTimelyUpdate" bus so its
                // observers can refresh.
                ElegantBus.getDefault("AirTimelyUpdate").post("");
            }

            @Override
            public void onHomeInvite(long homeId, String message) {
                
            }

            @Override
            public void onHomeAdded(long homeId) {
                Log.i("TUYA","home added:" +homeId);
            }

            @Override
            public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
                // A change in the shared device list triggers the same "AirTimelyUpdate" refresh
                // event.
                ElegantBus.getDefault("AirTimelyUpdate").post("");
            }

            @Override
            public void onSharedGroupList(List<GroupBean> sharedGroupList) {

            }

            @Override
            public void onHomeRemoved(long homeId) {
                
            }

            //ignore
            @Override
            public void onServerConnectSuccess() {

            }
        };

        // The listener is registered only after the SDK init above, because it goes through
        // getHomeManagerInstance().
        ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener( changeListener );

        Runtime rt = Runtime.getRuntime();
        Log.i("MemoryStatic","available max memory apply:" + formatMemorySize(rt.maxMemory()));
        Log.i("MemoryStatic","free memory apply:" + formatMemorySize(rt.freeMemory()));

        // Builds "versionName_versionCode"; for example, name 2.1.0 and code 210 give "2.1.0_210",
        // and a failed lookup gives "_0".
        String cacheSuffix = getVersionName(this) + "_" + getVersionCode(this);
        FaultReporter.Companion.get().setAppVersionStr(cacheSuffix);

        Glide.get(application).setMemoryCategory(MemoryCategory.NORMAL);
        JPushServiceRef.getInstance().setUserAgree(application, false);
        AliSdkLaterInit.initARouter(application);
        AliSdkLaterInit.initOtherSdk(application);

        // The stored mode decides the image theme: Night forces dark, Day forces light, and
        // anything else, including the FS default, follows the system night mode.
        String currentMode = MMKV.defaultMMKV().decodeString("CurrentUIMode", AppUIMode.FS.getMode());
        if (Objects.equals(currentMode, AppUIMode.Night.getMode())) {
            ImageResManager.get().setThemeMode(true);
        } else if (Objects.equals(currentMode, AppUIMode.Day.getMode())) {
            ImageResManager.get().setThemeMode(false);
        } else {
            boolean nightMode = UIModeTool.isNightMode(application);
            ImageResManager.get().setThemeMode(nightMode);
        }
        // Runs after setThemeMode, so the image manager already knows the chosen mode when it
        // loads resources.
        ImageResManager.get().intImageResource(application); //初始化图片 数据管理
        TextResManager.get().intTextResource(application);
        currentLocaleString = LangUtils.getSystemLocale().toLanguageTag();
        LanguageTool.setAppShowLanguage();

        //监听反馈详情被点击
        observerWrapper = new ObserverWrapper<Bundle>() {
            @Override
            public void onChanged(Bundle o) {
                // Null bundles are ignored. FLAG_ACTIVITY_NEW_TASK is needed because navigation
                // starts from the application context rather than an Activity, and CLEAR_TOP
                // reuses an existing instance of the route on the stack.
                if (o != null) {
                    ARouter.getInstance().build("/user/feedbackDetail")
                        .withBundle("LoginRouteDestPayloads", o)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(application.getApplicationContext());
                }
            }
        };

        // observeForever has no lifecycle owner, so this observer stays attached until onTerminate
        // removes it.
        ElegantBus.getDefault("FeedbackItemClick", Bundle.class, true).observeForever(observerWrapper);

        //记录正在显示的Activity
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity is added to AppManager's stack; onActivityDestroyed
                // removes it again.
                AppManager.getAppManager().addActivity(activity);//加入栈中
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first activity start after onCreate marks the app as launched.
                if (!AppLaunch.isAppLaunched)
                    AppLaunch.isAppLaunched = true;
                // A count of zero before this start means the app was in the background and is now
                // coming to the foreground.
                if (count == 0) {
                    isInBackstage = false;
                    Log.i("lifeCycle", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                }
                count++;
                //获取根布局视图
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity){
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the count reaches zero again, every started activity has stopped, so the
                // app is treated as backgrounded and buffered logs are flushed.
                count--;
                if (count == 0) {
                    isInBackstage = true;
                    XLogger.get().flush();
                }
               //获取根布局视图
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().finishActivity(activity);
                AppManager.getAppManager().print();
            }
        });

        // Logs the elapsed milliseconds since t at error level so the startup time stands out in
        // the log.
        Log.e("Launch", "application init take duration:" + (SystemClock.elapsedRealtime() - t));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    /**
     * 获取 versioncode
     *
     * @param context 上下文
     */
    public static long getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        long versionCode;
        // From API 28 on, getLongVersionCode is used so that the full long code is read; older
        // APIs read the int field. Both paths give 0 when the package info is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = (packageInfo != null) ? packageInfo.getLongVersionCode() : 0;
        } else {
            versionCode = (packageInfo != null) ? packageInfo.versionCode : 0;
        }
        return versionCode;
    }

    /**
     * 获取应用程序包信息，失败时返回 null
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Any exception during lookup is printed and turned into null; the callers in this class
        // check for null before using the result.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans the running app processes for the given pid and returns that process's name, or null
     * if the list is null or nothing matches.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Same scan as above for the current pid, except that a match with a null name is skipped
     * instead of returned.
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == Process.myPid()) {
                if (procInfo.processName != null)return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        // Removes the same wrapper that was passed to observeForever; the null check covers
        // processes where initApp never ran.
        if (observerWrapper != null) {
            ElegantBus.getDefault("FeedbackItemClick", Bundle.class, true).removeObserver(observerWrapper);
        }
        AppLaunch.isAppLaunched = false;
        NetworkListenerHelper.obtain().unregisterNetworkCallback();
        MediaHelper.getInstance().release();
        AppDataBaseHelper.Companion.getInstance().closeDb();
        ChannelManager.getInstance().disconnect();
        // All BLE devices are disconnected before the manager is destroyed, and super.onTerminate
        // runs only after every release.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        CleanDBUtil.get().shutDown();
        super.onTerminate();

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
