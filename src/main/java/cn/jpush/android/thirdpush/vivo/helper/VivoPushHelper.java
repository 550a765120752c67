/*
 * Decides whether vivo push can be used and drives registration with the vivo PushClient, keeping
 * credentials and the support flag in static fields that all methods share. init marks support
 * only on a device whose manufacturer is VIVO, where PushClient reports support and the manifest
 * has an enabled receiver extending OpenClientPushMessageReceiver. register stores the caller's
 * bundle and resolves appKey and appId through loadConfig, trying the bundle first and manifest
 * meta-data second. It then initializes PushClient and turns push on, reporting state codes
 * through sendException. requestRegId fetches the register id asynchronously and hands it to
 * reportToken, while needClearToken tracks credential changes with a stored hash sign.
 */
package cn.jpush.android.thirdpush.vivo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class VivoPushHelper {

    private static final String vivoLogTag = "VivoPushHelper";

    /**
     * Set only after init ran with a non-null context; stays false if checkSupport throws, so init
     * is retried on the next call.
     */
    private static boolean initialized = false;

    private static boolean supported = false;

    private static String appKey;

    private static String appId;

    /**
     * Replaced on every register call, even with null, which sends loadConfig to the manifest.
     */
    private static Bundle configBundle;

    /**
     * The manufacturer test comes first and short-circuits, so PushClient is never touched on
     * other brands. checkSupport's RuntimeException propagates out of init.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            Logger.d(vivoLogTag, "context is null");
        } else {
            String manufacturer = "";
            try {
                manufacturer = android.os.Build.MANUFACTURER;
            } catch (Throwable e) {
                Logger.ww(vivoLogTag, "get MANUFACTURER failed - error:" + e);
            }
            if ("VIVO".equalsIgnoreCase(manufacturer) && VivoPushHelper.checkSupport(context)) {
                VivoPushHelper.supported = true;
            }
            Logger.kd(vivoLogTag, (supported ? "support " : "not support ") + "VIVO");

            initialized = true;
        }
    }

    /**
     * Any Throwable from PushClient, such as the vendor classes being absent, is logged and
     * rethrown instead of being turned into false.
     */
    private static boolean checkSupport(Context context) {
        try {
            boolean last;
            if (PushClient.getInstance(context).isSupport()) {
                last = VivoPushHelper.hasReceiver(context);
            } else {
                Logger.kd(vivoLogTag, "should not Use Vivo Push");
                last = false;
            }
            return last;
        } catch (Throwable e) {
            Logger.ke(
                    vivoLogTag,
                    "Please check *.jar files your project depends on, can't load class - com.vivo.push.PushClient \nerror:"
                            + e);
            throw new RuntimeException("Please check *.jar files your project depends on.", e);
        }
    }

    private static boolean hasReceiver(Context context) {
        ActivityInfo receiver = findEnabledReceiver(context, context.getPackageName(), OpenClientPushMessageReceiver.class);
        if (receiver != null) {
            Logger.d(vivoLogTag, "found receiver:" + receiver.name);
            return true;
        }
        Logger.ww(vivoLogTag, "AndroidManifest.xml missing receiver extends vivo's OpenClientPushMessageReceiver");
        return false;
    }

    /**
     * Unlike getAppId, this also runs init when appId is still empty, so it can throw the same way
     * init does.
     */
    public static String getAppIdValue(Context context) {
        if (TextUtils.isEmpty(appId)) {
            isVivoPush(context);
            loadConfig(context);
        }
        return appId;
    }

    /**
     * Returns the first enabled receiver whose class is clazz or a subclass, loading each class
     * without initialization through clazz's loader. Unloadable entries are skipped, and a missing
     * package, null list or empty list gives null.
     */
    private static ActivityInfo findEnabledReceiver(Context context, String packageName, Class clazz) {
        if (context == null || TextUtils.isEmpty(packageName) || clazz == null) {
            Logger.w(vivoLogTag, "Action - hasComponent, invalid param, context:" + context + ",packageName:" + packageName
                    + ",cls:" + clazz);
            return null;
        }
        try {
            PackageInfo packageInfo = JCoreHelper.getPackageInfo(context, packageName, PackageManager.GET_RECEIVERS);
            if (packageInfo == null) {
                return null;
            }
            ActivityInfo[] receivers = packageInfo.receivers;
            if (receivers == null) {
                return null;
            }
            if (receivers.length == 0) {
                return null;
            }
            for (ActivityInfo receiver : receivers) {
                try {
                    Class<?> actionClass = Class.forName(receiver.name, false, clazz.getClassLoader());
                    if (clazz.isAssignableFrom(actionClass)) {
                        if (receiver.enabled) {
                            return receiver;
                        }
                    }
                } catch (Throwable ex) {
                }
            }

        } catch (Throwable e) {
            Logger.ww(vivoLogTag, "getReceiver error:" + e);
        }
        return null;
    }


    /**
     * Reports code through action_send_exception with a JSON extra of rom_type 5, the plugin
     * version and a fixed vendor SDK version; failures are swallowed.
     */
    public static void sendException(Context context, String code) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            JSONObject jo = new JSONObject();
            jo.put("rom_type", String.valueOf(5));
            jo.put("plugin_sdk_ver", "4.8.5");
            jo.put("vendor_sdk_ver", "3.0.0.4_484");
            bundle.putString("extra", jo.toString());
            JThirdPlatFormInterface.doAction(context, "action_send_exception", bundle);
        } catch (Throwable e) {
        }
    }

    /**
     * Always returns the empty string at once; the id arrives later in the listener. onSuccess
     * reports code 0 and passes the token to reportToken. onFail reports the vendor's code as its
     * decimal text, or "null" if the code is null.
     */
    public static String requestRegId(Context context) {
        String regid = "";
        try {
            // The callbacks capture the application context, not the caller's context.
            final Context appContext = context.getApplicationContext();
            PushClient.getInstance(appContext).getRegId(new IPushQueryActionListener() {
                @Override
                public void onSuccess(String token) {

                    VivoPushHelper.sendException(appContext, "0");
                    Logger.kd(vivoLogTag, "getRegId Vivo success token:" + token);
                    VivoPushHelper.reportToken(token, appContext);
                }

                @Override
                public void onFail(Integer code) {
                    VivoPushHelper.sendException(appContext, code + "");
                    Logger.kd(vivoLogTag, "getRegId Vivo failed code=" + code);
                }
            });
            Logger.kd(vivoLogTag, "VIVO regId:" + context);
        } catch (Throwable e) {
            Logger.kw(vivoLogTag, "get Token error#" + e);
        }

        return regid;
    }

    public static boolean isVivoPush(Context context) {
        init(context);
        return supported;
    }

    /**
     * init runs outside the try, so its exception reaches the caller. After loadConfig, getAppKey
     * and getAppId reload only if still empty. When both are present, PushClient is initialized
     * with the privacy statement agreed and turnOnPush is called. Each state code is reported only
     * when the callback runs in the main process.
     */
    public static void register(final Context context, Bundle configBundle) {
        VivoPushHelper.init(context);
        try {
            VivoPushHelper.configBundle = configBundle;

            VivoPushHelper.loadConfig(context);
            String vivoAppKey = VivoPushHelper.getAppKey(context);
            String vivoAppId = VivoPushHelper.getAppId(context);
            Logger.d(vivoLogTag, "vivoAppKey:" + vivoAppKey + ",vivoAppId:" + vivoAppId);
            if (TextUtils.isEmpty(vivoAppKey) || TextUtils.isEmpty(vivoAppId)) {
                sendException(context, "j10000");
                Logger.ke(vivoLogTag, "vivo sdk appkey or appid was empty,please check your manifest config");
            } else {
                PushConfig config = new PushConfig.Builder().agreePrivacyStatement(true).build();
                PushClient.getInstance(context).initialize(config);

                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {
                        Logger.kd(vivoLogTag, "register state:" + i);
                        if (isMainProcess(context)) {
                            VivoPushHelper.sendException(context, String.valueOf(i));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            sendException(context, "j10001");
            Logger.ee(vivoLogTag, "register error#" + e);
        }
    }

    /**
     * Compares the process name, fetched by reflection from AndroidUtil.getCurProcessName, with
     * the package name, which Android uses as the default name of the main process.
     */
    private static boolean isMainProcess(Context context) {
        try {
            Class[] parameterTypes = new Class[]{Context.class};
            Object[] args = new Object[]{context};
            Class<?> clazz = Class.forName("cn.jpush.android.util.AndroidUtil");
            Method method = clazz.getDeclaredMethod("getCurProcessName", parameterTypes);
            String objectBool = (String) method.invoke(clazz, args);
            return TextUtils.equals(objectBool, context.getPackageName());
        } catch (Throwable e) {
            // unexpected error, return true
            return true;
        }
    }

    public static String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            loadConfig(context);
        }
        return appKey;
    }

    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            loadConfig(context);
        }
        return appId;
    }

    /**
     * Mirrors both credentials into the named SharedPreferences file under three key pairs, in
     * private mode (0), and commits synchronously. Nothing is written unless both values are
     * non-empty.
     */
    private static void saveAppConfig(Context context) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
            return;
        }
        String NAME = "com.vivo.push_preferences.appconfig_v1";
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, 0);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return;
        }
        String API_KEY = "APP_APIKEY";
        String APP_ID = "APP_APPID";
        editor.putString(API_KEY, VivoPushHelper.appKey);
        editor.putString(APP_ID, VivoPushHelper.appId);
        editor.putString("com.vivo.push.api_key", VivoPushHelper.appKey);
        editor.putString("com.vivo.push.app_id", VivoPushHelper.appId);
        editor.putString("api_key", VivoPushHelper.appKey);
        editor.putString("app_id", VivoPushHelper.appId);
        editor.commit();
        Logger.d(vivoLogTag, "update appkey config success");
    }

    /**
     * Bundle values are used only when both are non-empty; they are then persisted by
     * saveAppConfig, and the early return skips the closing log lines. Otherwise manifest
     * meta-data overwrites both fields, even one the bundle did supply, and those values are not
     * persisted.
     */
    private static void loadConfig(Context context) {
        if (context == null) {
            Logger.w(vivoLogTag, "context was null");
            return;
        }
        try {
            String VIVO_APPKEY = "VIVO_APPKEY";
            String VIVO_APPID = "VIVO_APPID";
            if (configBundle != null) {
                appKey = configBundle.getString(VIVO_APPKEY);
                appId = configBundle.getString(VIVO_APPID);
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId)) {
                    Logger.d(vivoLogTag, "use config data, appkey: " + appKey + ", appid: " + appId);
                    saveAppConfig(context);
                    return;
                }
            }

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info == null) {
                Logger.w(vivoLogTag, "metadata: Can not get metaData from ApplicationInfo");
                return;
            }
            if (info.metaData == null) {
                Logger.d(vivoLogTag, "NO meta data defined in manifest.");
                return;
            }
            appKey = info.metaData.getString("com.vivo.push.api_key");
            // Read with get instead of getString because a purely numeric manifest value is stored
            // as an Integer. For android:value="12345", getString would give null, while
            // String.valueOf gives 12345.
            Object num = info.metaData.get("com.vivo.push.app_id");
            if (num == null) {
                appId = null;
            } else {
                appId = String.valueOf(num);
            }
            if (TextUtils.isEmpty(appKey)) {
                Logger.w(vivoLogTag, "metadata: com.vivo.push.api_key - not defined in manifest");
                appKey = null;
            }
            if (TextUtils.isEmpty(appId)) {
                Logger.w(vivoLogTag, "metadata: com.vivo.push.app_id - not defined in manifest");
                appId = null;
            }
        } catch (Throwable e) {
            // Catches the NameNotFoundException from getApplicationInfo; fields keep whatever was
            // set before the failure.
            Logger.w(vivoLogTag, "load plugin sdk config info error:" + e);
        }
        Logger.kd(vivoLogTag, "com.vivo.push.api_key" + " value:" + appKey);
        Logger.kd(vivoLogTag, "com.vivo.push.app_id" + " value:" + appId);
    }

    /**
     * Fixed value 5, matching the rom_type in sendException and the platform byte in reportToken.
     */
    public static byte getRomType(Context context) {
        return 5;
    }

    /**
     * Uses the same sign scheme and the same ThirdPush_ClearFlag key as the OPPO helper, but
     * hashes only appKey, appId, the JPush app key and the two SDK versions. The first run stores
     * the sign and returns false. A differing sign is stored and returns true: changing VIVO_APPID
     * turns a stored S1 into S2 and yields true once. An empty hash returns true without storing.
     */
    public static boolean needClearToken(Context context) {
        String appKey = getAppKey(context);
        String appId = getAppId(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.ii(vivoLogTag, "VIVOappkey or appid is empty,need not clear plugin rid");
            return false;
        }
        String jpushAppKey = JCoreHelper.getAppKey(context);
        if (TextUtils.isEmpty(jpushAppKey)) {
            Logger.ii(vivoLogTag, "jpush appkey is empty,need not clear plugin rid");
            return false;
        }
        String cacheKey = Sp.get(context, Key.ThirdPush_ClearFlag());
        String pluginSign = JThirdPlatFormInterface.toHash(appKey + appId + jpushAppKey + JCoreHelper.getJCoreSDKVersionInt() + JCoreHelper.getJPushSDKVersionInt());
        boolean needClear;
        if (TextUtils.isEmpty(cacheKey)) {
            needClear = false;
            Sp.set(context, Key.ThirdPush_ClearFlag().set(pluginSign));
        } else if (TextUtils.isEmpty(pluginSign)) {
            needClear = true;
        } else if (!TextUtils.equals(cacheKey, pluginSign)) {
            needClear = true;
            Sp.set(context, Key.ThirdPush_ClearFlag().set(pluginSign));
        } else {
            needClear = false;
        }
        return needClear;
    }

    /**
     * Hands the token to the JPush core as action_register_token, tagged with platform 5 to match
     * getRomType.
     */
    public static void reportToken(String token, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putByte("platform", (byte) 5);
        JThirdPlatFormInterface.doAction(context, "action_register_token", bundle);
    }
}
