/*
 * Runs the deferred third-party SDK setup once the user has agreed to the agreement stored in
 * MMKV, and skips it when GlobalData already reports Ali init as done. Calls are serialized on a
 * private lock. Inside, it initializes WeChat sharing, push (debug mode off only for the "xiaomi"
 * flavor), Flutter device info sync, the Firebase helper, and then the Ali service and its
 * language. An ExceptionInInitializerError from the Ali step is reported through FaultReporter and
 * not rethrown.
 */
package com.brilator.ft_common.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.brilator.arouter.ali_sdk.AliServiceRef;
import com.brilator.arouter.host_service.HostServiceRef;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.jpush.JPushServiceRef;
import com.brilator.ft_common.util.fault_report.FaultReporter;
import com.brilator.neakasa.channel.FlutterSync;
import com.brilator.neakasa.wxapi.WXShareTool;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKInit {

    /**
     * Serializes initSDK so that concurrent callers run the checks and init steps one at a time.
     */
    private final Object initLock = new Object();
    private static class Holder {
        private static final SDKInit INSTANCE = new SDKInit();
    }

    private SDKInit() {
    }

    public static SDKInit get() {
        return Holder.INSTANCE;
    }

    public void initSDK() {
        synchronized (initLock) {
            // With the default of false, nothing is initialized until the agreement flag has been
            // stored as true.
            boolean isAgre = MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false);
            if (!isAgre) return;

            if (GlobalData.Companion.get().isAliInit()) return;

            AApplication context = MainApplication.getInstance();
            WXShareTool.initialize(context);
            String channel = HostServiceRef.getInstance().getBuildFlavor();
            // Debug mode is on for every build flavor except "xiaomi".
            boolean debugFlag = true;
            boolean isOfficial = channel.equals("xiaomi");
            if (isOfficial) debugFlag = false;
            JPushServiceRef.getInstance().initSDK(context, debugFlag);
            // Records in GlobalData that push has been initialized, right after its init call.
            GlobalData.Companion.get().setJPushInit(true);

            FlutterSync.INSTANCE.getDeviceInfo();
            initUmengAndFirebase();
            // Only ExceptionInInitializerError is caught here; any other exception from these
            // calls propagates out of initSDK.
            try {
                // The ability config is set before AliServiceRef.init, so it is already in place
                // when the service starts.
                TmpSdk.setTmpAbilityConfigMap("KEY_ENABLE_LOCAL_SEARCH_GET_IP_ADDRESS", "false");
                AApplication application = MainApplication.getInstance();
                AliServiceRef.getInstance().init(application);
                LanguageTool.setAliSdkLanguage();
            } catch (ExceptionInInitializerError exceptionInInitializerError) {
                exceptionInInitializerError.printStackTrace();
                Map<String, String> params = new HashMap<>();
                // The error message and localized message are sent as fault parameters under the
                // "/sdkInit" path.
                params.put("errorMsg", exceptionInInitializerError.getMessage());
                params.put("localizedMsg", exceptionInInitializerError.getLocalizedMessage());
                FaultReporter.Companion.get().commitNormalFault("/sdkInit", params);
            }
        }
    }

    /**
     * Only initializes the Firebase helper, through HostServiceRef, using the application
     * instance.
     */
    private void initUmengAndFirebase() {
        AApplication application = MainApplication.getInstance();
        HostServiceRef.getInstance().initFirebaseUtil(application);
    }

    public String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Returns null when PackageManager throws, after printing the stack trace.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns the name of the running process with this pid, or null if the process list is null
     * or has no match.
     */
    public static String getProcessName(Context context, int pid) {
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
}
