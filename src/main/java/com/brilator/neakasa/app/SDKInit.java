/*
 * Starts the app's third-party SDKs, but only after the user-agreement flag stored in MMKV is
 * true. initSDK works under a lock: it posts the Ali IoT setup to the main thread and runs the
 * Umeng analytics and crash setup on the calling thread, using the init flags in GlobalData to
 * skip whatever has already been done. initAliSDK picks the IoT auth code by environment and sets
 * the provisioning hotspot prefixes, the MQTT channel, the token-refresh listener and the SDK
 * language. It then marks Ali as initialised and configures BLE scanning and connection limits.
 * Two lookup helpers return the app's version name and the name of a process by pid.
 */
package com.brilator.neakasa.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.brilator.neakasa.data.global.GlobalData;
import com.brilator.neakasa.data.http.JHApi;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.ble.AttConstant;
import com.brilator.neakasa.util.fastble.BleManager;
import com.brilator.neakasa.util.fastble.scan.BleScanRuleConfig;
import com.brilator.neakasa.util.mqtt.ChannelManager;
import com.tencent.mmkv.MMKV;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SDKInit {
    /**
     * Handler bound to the main looper, so initAliSDK runs on the main thread whichever thread
     * calls initSDK.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serialises initSDK so that two threads calling it together cannot both post the Ali init or
     * both run the Umeng init.
     */
    private final Object initLock = new Object();
    // Set under initLock once the Ali init has been posted to the main thread.
    private boolean aliInitPosted = false;
    /**
     * Initialization-on-demand holder: INSTANCE is built the first time get() touches Holder, and
     * JVM class initialisation makes that happen exactly once, with no explicit locking.
     */
    private static final class Holder{
        private static final SDKInit INSTANCE = new SDKInit();
    }
    private SDKInit() {
    }
    public static SDKInit get() {
        return Holder.INSTANCE;
    }

    public void initSDK() {
        synchronized (initLock) {
            // With no stored value the default false is used, so before the user accepts the
            // agreement every call is a no-op and nothing is initialised.
            if (!MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)) {
                return;
            }
            // Returns early only when both flags are set. If just one is set, only the missing
            // init runs, and Ali is posted only once.
            if (GlobalData.Companion.get().isUMInit() && GlobalData.Companion.get().isAliInit()) {
                return;
            }
            // isAliInit only turns true once the posted runnable has run, so this flag covers the
            // gap between post and run, in which a second initSDK call would otherwise post again.
            if (!aliInitPosted && !GlobalData.Companion.get().isAliInit()) {
                aliInitPosted = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAliSDK();
                    }
                });
            }
            // Runs synchronously while initLock is held; the UM flag is set at the end of
            // initUmengAndFirebase, so a later call skips it.
            if (!GlobalData.Companion.get().isUMInit()) {
                initUmengAndFirebase();
            }
        }
    }

    /**
     * Public and unguarded: a direct call skips the agreement check and the aliInitPosted flag in
     * initSDK.
     */
    public void initAliSDK() {
        IoTSmart.InitConfig config = new IoTSmart.InitConfig()
                .setRegionType(0)
                .setDebug(false);
            /* 设置授权码 */
        if(JHApi.Companion.get().isTestEnv()){
            IoTSmart.setAuthCode("china_dev");
        }else{
            IoTSmart.setAuthCode("china_production");
        }
        IoTSmart.setProductScope("product_scope_published");
        IoTSmart.setDebug(false);
        /* 根据配置初始化 SDK */
        IoTSmart.init(MainApplication.getInstance(), config);
        // Hotspot name prefixes and soft-AP options are handed to the provisioning center as one
        // params object.
        ProvisionConfigParams params = new ProvisionConfigParams();
        params.deviceApPrefixList = new ArrayList<>();
        params.deviceApPrefixList.add("neabot_");
        params.deviceApPrefixList.add("neakasa_");
        params.deviceApPrefixList.add("adh_");
        params.ignoreSoftAPRecoverWiFi = true;
        params.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(params);
        ChannelManager.getInstance().init();
        initTokenRefresh();
        LanguageTool.setAliSdkLanguage();
        // The Ali flag is set before the BLE setup below, so initSDK treats Ali as done even if
        // BLE setup has not yet finished.
        GlobalData.Companion.get().setAliInit(true);
        //----------------------init ble lib--------------------------
        BleManager.getInstance().init(MainApplication.getInstance());
        // The scan filter holds a single service UUID, so only devices that advertise
        // AttConstant.mServiceUUID match; each scan stops after 5000 ms.
        UUID[] uuids = new UUID[1];
        uuids[0] = AttConstant.mServiceUUID;
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(uuids)
                .setAutoConnect(false)
                .setScanTimeOut(5000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // One reconnect attempt 5000 ms after a drop, plus 5000 ms limits on connecting and on
        // each operation.
        BleManager
                .getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);
    }
    private void initUmengAndFirebase(){
        //隐私政策中无需获得隐私政策授权，预初始化SDK，否则SDK无法正常工作
        UMConfigure.preInit(MainApplication.getInstance(), MainApplication.umKeyProd, "\u56fd\u5185\u5305");
        //同意隐私政策规范
        UMConfigure.submitPolicyGrantResult(MainApplication.getInstance(), true);


        // The ANR crash option is passed to UMCrash before UMConfigure.init runs.
        Bundle bundle = new Bundle();
        bundle.putBoolean("enableANRLog", true);
        UMCrash.initConfig(bundle);
        // 初始化统计SDK
        UMConfigure.init(MainApplication.getInstance(), MainApplication.umKeyProd, "\u56fd\u5185\u5305", UMConfigure.DEVICE_TYPE_PHONE, "");
        Bundle bundleCrash = new Bundle();
        bundleCrash.putBoolean("mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(bundleCrash);
        /*
         * 页面采集模式设置为手动采集，此模式下，SDK不再自动采集页面，
         * 需要手动调用 MobclickAgent.onPageStart 与 MobclickAgent.onPageEnd 采集。
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        // Both user and userInfo are null-checked, so the profile sign-in with the Ali user id
        // only happens when a user is already logged in.
        if(GlobalData.Companion.get().getUser() != null && GlobalData.Companion.get().getUser().getUserInfo() != null){
            MobclickAgent.onProfileSignIn(String.valueOf(GlobalData.Companion.get().getUser().getUserInfo().getAliUserId()));
        }
        // Set last, so initSDK sees Umeng as initialised only after every step above has run.
        GlobalData.Companion.get().setUMInit(true);
    }
    /**
     * Each invalid-token callback from the credential manager starts one asynchronous refresh.
     */
    private void initTokenRefresh() {
        IoTCredentialManageImpl.getInstance(MainApplication.getInstance()).setIotTokenInvalidListener(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {
                refreshToken();
            }
        });
    }
    private void refreshToken() {
        // Success needs no action here; on failure an intent with action TOKEN_REFRESH_FAILED is
        // broadcast for any receiver registered for it.
        IoTCredentialManageImpl.getInstance(MainApplication.getInstance()).asyncRefreshIoTCredential(new IoTCredentialListener() {
            @Override
            public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
            }

            @Override
            public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                Intent intent = new Intent("TOKEN_REFRESH_FAILED");
                MainApplication.getInstance().sendBroadcast(intent);
            }
        });
    }
    public String getVersionName(Context context){
        final PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }
    /**
     * Any exception is written through CrashWriter and printed, and null is returned instead.
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }
        return null;
    }
   /**
    * Scans the running processes one by one for a matching pid; returns null when the system gives
    * no list or when no entry has that pid.
    */
   public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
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
