/*
 * Sets up the application when the process starts. The native xlog libraries load with the class,
 * and onCreate runs initApp only in the processes it accepts, where MMKV, file logging, network
 * listening, text and language state, image caches and SDKs start in a fixed order. Lifecycle
 * callbacks count started activities to flag when the app goes to the background, and they hand
 * each activity to AppManager. The class also maps colors through the current ThemeHelper theme
 * for ThemeUtils, and onTerminate flushes the logs and releases shared services.
 */
package com.brilator.neakasa.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.brilator.common_lib.util.AppManager;
import com.brilator.neakasa.data.global.GlobalData;
import com.brilator.neakasa.data.room_db.db.AppDataBaseHelper;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.GlideCacheUtil;
import com.brilator.neakasa.util.MediaHelper;
import com.brilator.neakasa.util.PingTool;
import com.brilator.neakasa.util.SoundPoolUtil;
import com.brilator.neakasa.util.audio_record.utils.FileUtils;
import com.brilator.neakasa.util.fastble.BleManager;
import com.brilator.neakasa.util.mqtt.ChannelManager;
import com.brilator.neakasa.util.multi_language.TextManager;
import com.brilator.neakasa.util.network_listener.NetworkListenerHelper;
import com.brilator.sakura.ThemeHelper;
import com.brilator.sakura.utils.ThemeUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

import me.weishu.reflection.Reflection;

public class MainApplication extends AApplication implements ThemeUtils.SwitchColor{
    static {
        // The static block runs when the class loads, before onCreate, so both native libraries
        // are in place before initXLog uses Xlog.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }
    public static String umKeyTest = "UMENG_APP_KEY_TEST_PLACEHOLDER";
    public static String umKeyProd = "UMENG_APP_KEY_PROD_PLACEHOLDER";

    /**
     * Starts false. It becomes true when the last started activity stops, and false again when an
     * activity starts while none is started.
     */
    public boolean isInBackstage;
    public String currentLocaleString = "";
    /**
     * Started minus stopped activities; 0 means no activity is currently started.
     */
    private int count = 0;//正在运行的Activity的个数

    @Override
    public void onCreate() {
        super.onCreate();
        // Only a process named exactly com.brilator.neakasa or com.brilator.neakasa.dev runs initApp. Any
        // other process, or one whose name can't be found, gets no setup at all, so code running
        // there cannot rely on MMKV, xlog or language state.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean debugPackage = (processName.equals("com.brilator.neakasa"));
            boolean devPackage = (processName.equals("com.brilator.neakasa.dev"));
            if (debugPackage || devPackage) {
                initApp(this);
            }
        }
    }

    public void initXLog(Application app) {
        // Log files go under the external files "log" directory, in xLog/log, and xLog/cache is
        // handed to xlog as its cache directory; both are created if missing.
        String logPath = app.getExternalFilesDir("log") + "/xLog/log";
        File file = new File(logPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String cachePath = app.getExternalFilesDir("log") + "/xLog/cache";
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The implementation must be set before appenderOpen. Console output is off, so these logs
        // go only to files, written asynchronously at INFO level and above.
        Log.setLogImp(new Xlog());
        Log.setConsoleLogOpen(false);
        Log.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, cachePath, logPath, "Neakasa", 0);
    }

    private void initApp(MainApplication app) {
        Reflection.unseal(app);
        // MMKV must be initialized before LanguageTool.setAppShowLanguage below, which reads and
        // writes MMKV.
        MMKV.initialize(app);
        initXLog(this);
        PingTool.Companion.get().ping();
        NetworkListenerHelper.init(app).registerNetworkListener();
        SoundPoolUtil.Companion.get();
        TextManager.Companion.init();//多语言类加载
        // Records the system locale's tag at start, for example "en-US", before the app language
        // is applied.
        currentLocaleString = LangUtils.getSystemLocale().toLanguageTag();
        LanguageTool.setAppShowLanguage();
        Glide.get(app).setMemoryCategory(MemoryCategory.NORMAL);
        // Glide's image cache and the external cache directory are wiped on every start, so
        // nothing cached there survives a restart.
        GlideCacheUtil.getInstance().clearImageAllCache(app);//清除Glide图片缓存
        FileUtils.INSTANCE.deleteFile(getExternalCacheDir());//清除APP外部缓存目录
        SDKInit.get().initSDK();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The change from 0 to 1 started activities marks the app coming to the
                // foreground.
                if (count == 0) {
                    isInBackstage = false;
                    android.util.Log.i("lifeCycle", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // While the global flag is set, buffered xlog output is flushed each time an
                // activity stops.
                if (GlobalData.Companion.get().isHaveXLogInfoWrite().get()) {
                    Log.appenderFlush();
                }
                count--;
                if (count == 0) {
                    isInBackstage = true;
                    //程序进入后台
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed activities go back to AppManager, matching the addActivity call in
                // onActivityCreated.
                AppManager.getAppManager().finishActivity(activity);
                AppManager.getAppManager().print();

            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Passes base through unchanged, so no locale is applied to the application's own base
        // context here.
        super.attachBaseContext(base);
    }

    /**
     * 获取 应用版本名称 versionName
     */
    public static String getVersionName(Context mContext) {
        String versionName = "";
        PackageInfo pi = getPackageInfo(mContext);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * 获取 应用版本号 versionCode
     */
    public static long getVersionCode(Context mContext) {
        PackageInfo pi = getPackageInfo(mContext);
        long versionCode = 0;
        // From API 28 the long code is used, which holds versionCodeMajor in its high 32 bits;
        // below that the int field is used. Either way the result is 0 when package info is
        // unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (pi != null) {
                versionCode = pi.getLongVersionCode();
            }
        } else {
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        }
        return versionCode;
    }

    private static PackageInfo getPackageInfo(Context mContext) {
        PackageInfo pi = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Any failure is written out by CrashWriter and yields null, which the two version
            // getters turn into "" and 0.
            pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns null when the system gives no process list or no process has this pid, and onCreate
     * then skips initApp.
     */
    private String getProcessName(Context context, int pID) {
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.pid == pID) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    @Override
    public int replaceColorById(Context context, int colorId) {

        // Under the default theme the id is resolved as it is. Otherwise it is swapped for the
        // theme's counterpart when a theme name exists, and the original id is resolved when there
        // is none.
        if (ThemeHelper.isDefaultTheme(context)) {
            return context.getResources().getColor(colorId);
        } else {
            String theme = ThemeHelper.getThemeName(context);
            if (theme != null) {
                colorId = ThemeHelper.getThemeColorIdByColorId(context, colorId, theme);
            }
            return ContextCompat.getColor(context, colorId);
        }
    }

    @Override
    public int replaceColor(Context context, int originColor) {
        if (ThemeHelper.isDefaultTheme(context)) {
            return originColor;
        } else {
            String theme = ThemeHelper.getThemeName(context);
            // -1 means no themed resource was found for the color, or there is no theme name, and
            // the original color is then returned unchanged.
            int colorId = -1;
            if (theme != null) {
                colorId = ThemeHelper.getThemeColorIdByHexColor(context, originColor, theme);
            }
            if (colorId != -1) {
                return getResources().getColor(colorId);
            }
        }
        return originColor;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideCacheUtil.getInstance().clearImageAllCache(MainApplication.this);
    }


    @Override
    public void onTerminate() {
        // The appender is flushed before it is closed, so buffered log lines are written out
        // first.
        Log.appenderFlush();
        Log.appenderClose();
        CrashWriter.Companion.get().shutdown();
        NetworkListenerHelper.obtain().unregisterNetworkCallback();

        MediaHelper.getInstance().release();
        AppDataBaseHelper.Companion.getInstance().closeDb();
        ChannelManager.getInstance().disconnect();
        //蓝牙库注销
        BleManager.getInstance().destroy();
        super.onTerminate();
    }
}
