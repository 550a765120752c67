/*
 * Starts Honor push for the app and fetches its token. registerBundle records the channel flag in
 * a shared static field. Unless the call is a channel registration, it checks that it runs in the
 * target process. It then checks device support, initialises HonorPushClient and registers
 * HonorParserImpl with ThirdPushManager. Finally it schedules getToken on the main looper five
 * seconds later. On success, getToken moves reporting onto ThreadUtil's executor; on failure, an
 * empty token is reported instead.
 */
package com.alibaba.sdk.android.push.honor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.thirdpush.honor.a.a_2;

import com.alibaba.sdk.android.push.impl.HonorParserImpl;
import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.alibaba.sdk.android.push.utils.SysUtils;
import com.alibaba.sdk.android.push.utils.ThreadUtil;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.taobao.accs.utl.ALog;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;

import java.lang.reflect.Method;

public class HonorRegister {

    private static final String TAG = "MPS:HonorRegister";
    /**
     * Overwritten on every registerBundle call. The delayed runnable reads it when it runs, so a
     * second call within the 5 s delay changes the value that the first run logs.
     */
    public static boolean isChannelRegister = false;

    /**
     * Takes the non-channel path, so the target-process check applies.
     */
    public static boolean register(Application application) {
        return registerBundle(application,false);
    }

    public static boolean registerBundle(final Application application,boolean isChannelRegister) {
        try {
            HonorRegister.isChannelRegister = isChannelRegister;
            // Channel registrations skip the process check and go straight to the device check.
            if(!isChannelRegister){
                if (!SysUtils.isTargetProcess(application)) {
                    ALog.e(TAG, "register is not in target process, return");
                    return false;
                }
            }
            boolean support = checkDevice(application.getApplicationContext());
            if (support) {
                HonorPushClient.getInstance().init(application.getApplicationContext(), true);
                ThirdPushManager.registerImpl(new HonorParserImpl());

                // Each successful call posts its own token request after 5000 ms, and repeated
                // calls are not merged.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ALog.i(TAG, "register begin","isChannel",HonorRegister.isChannelRegister);
                        getToken(application.getApplicationContext());
                    }
                },5000);
                // True means only that init ran and the request was scheduled, not that a token
                // has arrived.
                return true;
            } else {
                ALog.e(TAG, "register checkDevice false");
            }
        } catch (Throwable throwable) {
            ALog.e(TAG, "register", throwable);
        }
        // Reached for the wrong process, an unsupported device or any Throwable thrown during
        // setup.
        return false;
    }

    private static void getToken(final Context context) {
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(final String token) {

                // An empty token in a success callback reports nothing at all. This differs from
                // onFailure, which reports "".
                if (!TextUtils.isEmpty(token)) {
                    try {
                        // The reports run on the executor rather than on the SDK callback thread.
                        ThreadUtil.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ThirdPushManager.reportToken(context, ThirdPushManager.ThirdPushReportKeyword.HONOR.thirdTokenKeyword, token, "7.0.61.303");
                                a_2.d(context, token);
                                ThingHomeSdk.getPushInstance().registerDevice(token, "honor", new IResultCallback() {
                                    @Override
                                    public void onError(String code, String error) {
                                        Log.i("TuyaPush", "register fcm device to tuya failed:" + code + "; reason:" + error);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Log.i("TuyaPush", "register fcm device to tuya successs");
                                    }
                                });
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ThreadUtil.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ThirdPushManager.reportToken(context, ThirdPushManager.ThirdPushReportKeyword.HONOR.thirdTokenKeyword, "", "7.0.61.303");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                ALog.e(TAG, "getToken failure, errorCode is: " + errorCode + ", errorMsg is: " + errorString );

                // The empty string is reported in place of a token so ThirdPushManager still hears
                // from the HONOR channel after a failure.
                ThreadUtil.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ThirdPushManager.reportToken(context, ThirdPushManager.ThirdPushReportKeyword.HONOR.thirdTokenKeyword, "", "7.0.61.303");
                    }
                });
            }
        });
    }

    private static boolean checkDevice(Context context) {
        // Support is decided solely by the SDK, and the manufacturer and ROM helpers below play no
        // part in it.
        return HonorPushClient.getInstance().checkSupportHonorPush(context);
    }

    /**
     * support honor device
     */
    private static boolean isHonorDevice() {
        // The comparison ignores case, so "honor", "Honor" and "HONOR" all return true.
        if (Build.MANUFACTURER.equalsIgnoreCase("HONOR")) {
            return (true);
        }
        return (false);
    }


    /**
     * magic ui in Old honor device
     */
    private static boolean isHonorOldDevice() {
        boolean isHonorOldDevice = false;
        String KEY_DISPLAY = "";
        try {
            // SystemProperties is a hidden platform class, so its get(String, String) method is
            // looked up by reflection, with "" as the default.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", new Class<?>[]{String.class, String.class});
            KEY_DISPLAY = (String) (getMethod.invoke(classType, new Object[]{"ro.build.version.emui", ""}));
        } catch (Exception e) {
            // Any reflection failure leaves KEY_DISPLAY as "", so the method returns false.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(KEY_DISPLAY)) {
            // This is a substring match, so a value such as "MagicUI_4.0" counts.
            if (KEY_DISPLAY.contains("MagicUI") || KEY_DISPLAY.contains("MagicOS")) {
                isHonorOldDevice = true;
            }
        }
        return (isHonorOldDevice);
    }
}
