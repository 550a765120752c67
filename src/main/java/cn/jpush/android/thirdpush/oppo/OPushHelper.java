/*
 * Detects whether the OPPO (HeytapPushManager) push service can be used in this app, and keeps
 * OPPO credentials in static state that every method shares. init does its check once per process
 * and records the result in supported. Support needs both vendor-side support and an enabled
 * manifest service extending CompatibleDataMessageCallbackService. register and the getters fill
 * appKey, appId and appSecret through loadConfig, which prefers the first non-null bundle given to
 * register and falls back to manifest meta-data. needClearToken compares a hash of those
 * credentials with a stored sign, and sendException reports error codes through
 * OPushManager.doAction.
 */
package cn.jpush.android.thirdpush.oppo;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class OPushHelper {

    /**
     * Set only after init has run with a non-null context; if initPushSdk throws, it stays false
     * and the next call retries.
     */
    private static boolean initialized = false;

    /**
     * True only when initPushSdk returned true; isSupported returns this after forcing init.
     */
    private static boolean supported = false;
    private static String sOppoLogTag = "OPushHelper";

    public static Context appContext;
    private static String appKey;
    private static String appId;
    private static String appSecret;

    private static String appKeyMetaKey = "OPPO_APPKEY";

    private static String appIdMetaKey = "OPPO_APPID";

    private static String appSecretMetaKey = "OPPO_APPSECRET";

    /**
     * Kept from the first non-null bundle passed to register; later bundles are ignored.
     */
    private static Bundle configBundle;

    /**
     * A null context only logs and leaves initialized false, so a later call with a real context
     * still runs the check.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            Logger.d(sOppoLogTag, "context is null");
        } else {
            appContext = context.getApplicationContext();
            if (initPushSdk(context)) {
                supported = true;
            }
            Logger.kd(sOppoLogTag, (supported ? "support " : "not support ") + "OPPO");

            initialized = true;
        }
    }

    /**
     * HeytapPushManager.init must run before isSupportPush is asked. Any Throwable, such as a
     * missing vendor class, is logged and rethrown as RuntimeException instead of returning false,
     * so it reaches init's caller.
     */
    private static boolean initPushSdk(Context context) {
        try {
            HeytapPushManager.init(context, true);
            boolean last;
            if (HeytapPushManager.isSupportPush(context)) {
                last = OPushHelper.hasPushService(context);
            } else {
                Logger.dd(sOppoLogTag, "should not Use OPush");
                last = false;
            }
            return last;
        } catch (Throwable e) {
            Logger.ke(
                    sOppoLogTag,
                    "Please check *.jar files your project depends on, can't load class - com.heytap.msp.push.HeytapPushManager \nerror:"
                            + e);
            throw new RuntimeException("Please check *.jar files your project depends on.", e);
        }
    }

    /**
     * Returns the vendor SDK version name, or an empty string when the call throws; sendException
     * puts this value in its report.
     */
    public static String getSdkVersion() {
        try {
            return HeytapPushManager.getSDKVersionName();
        } catch (Throwable e) {

        }
        return "";
    }

    private static boolean hasPushService(Context context) {
        ServiceInfo srvInfo = findEnabledService(context, context.getPackageName(), CompatibleDataMessageCallbackService.class);
        if (srvInfo != null) {
            Logger.d(sOppoLogTag, "found service:" + srvInfo.name);
            return true;
        }
        Logger.ww(sOppoLogTag, "AndroidManifest.xml missing service extends oppo's PushService");
        return false;
    }

    /**
     * Scans the package's declared services and returns the first one that is enabled and whose
     * class is clazz or a subclass of it, or null. Each class is loaded through clazz's loader
     * without running its static initializers, and an entry whose class cannot be loaded is
     * skipped. For example, a manifest listing a disabled subclass and then an enabled one returns
     * the second.
     */
    private static ServiceInfo findEnabledService(Context context, String packageName, Class<? extends Service> clazz) {
        if (context == null || TextUtils.isEmpty(packageName) || clazz == null) {
            Logger.w(sOppoLogTag, "Action - hasComponent, invalid param, context:" + context + ",packageName:" + packageName
                    + ",cls:" + clazz);
            return null;
        }
        try {
            PackageInfo packageInfo = JCoreHelper.getPackageInfo(context, packageName, PackageManager.GET_SERVICES);
            if (packageInfo == null || packageInfo.services == null || packageInfo.services.length == 0) {
                return null;
            }
            for (ServiceInfo serviceInfo : packageInfo.services) {
                try {
                    Class<?> actionClass = Class.forName(serviceInfo.name, false, clazz.getClassLoader());
                    if (clazz.isAssignableFrom(actionClass)) {
                        if (serviceInfo.enabled) {
                            return serviceInfo;
                        }
                    }
                } catch (Throwable ex) {
                }
            }

        } catch (Throwable e) {
            Logger.ww(sOppoLogTag, "getReceiver error:" + e);
        }
        return null;
    }

    /**
     * Forces the one-time init, so this stays false until a call with a non-null context has
     * completed it.
     */
    public static boolean isSupported(Context context) {
        init(context);
        return supported;
    }

    /**
     * init sits outside the try, so its RuntimeException escapes to the caller. Inside the try,
     * missing credentials are reported as code j10000 and any other Throwable as j10001. On both
     * paths the method still returns normally.
     */
    public static void register(final Context context, Bundle configData) {
        init(context);
        try {
            if (configBundle == null) {
                configBundle = configData;
            }
            loadConfig(context);
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                sendException(context, "j10000");
                Logger.ke(sOppoLogTag, "oppo sdk appkey 、appid appSecret or was empty,please check your manifest config");
            }
        } catch (Throwable e) {
            sendException(context, "j10001");
            Logger.ke(sOppoLogTag, "#unexpected - register error:", e);
        }
    }

    /**
     * Calls JPushInterface.isPushStopped(Context) by reflection and returns its result; any
     * failure, including the class being absent, yields false.
     */
    public static boolean isSupportHonorBoolean(Context context) {
        try {
            Class[] parameterTypes = new Class[]{Context.class};
            Object[] args = new Object[]{context};
            Class<?> clazz = Class.forName("cn.jpush.android.api.JPushInterface");
            Method method = clazz.getDeclaredMethod("isPushStopped", parameterTypes);
            boolean o = (Boolean) method.invoke(clazz, args);
            Logger.ki(sOppoLogTag, " isPushStopped:" + o);
            return o;
        } catch (Throwable e) {
            Logger.e(sOppoLogTag, " isSupportHonorPush error:"+e);
            return false;
        }
    }

    /**
     * Each getter reloads only while its field is empty. loadConfig rereads the raw bundle or
     * manifest value before stripping, so a value is never stripped twice.
     */
    private static String getAppSecret(Context context) {
        if (TextUtils.isEmpty(appSecret)) {
            loadConfig(context);
        }
        return appSecret;
    }

    /**
     * Used by needClearToken with getAppId and getAppSecret; a reload here also refreshes the
     * other two fields, because loadConfig assigns all three.
     */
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
     * Returns the fixed value 4, the same rom_type that sendException puts in its report.
     */
    public static byte getRomType(Context context) {
        return 4;
    }

    /**
     * Bundle values win whenever configBundle exists. The manifest is read only when all three
     * values are still empty, so a bundle supplying just one of them leaves the other two null. A
     * missing ApplicationInfo or metaData returns early, skipping the prefix stripping and the
     * closing log lines.
     */
    private static void loadConfig(Context context) {
        if (context == null) {
            Logger.w(sOppoLogTag, "context was null");
            return;
        }
        try {
            try {
                if (configBundle != null) {
                    appKey = configBundle.getString(appKeyMetaKey);
                    appId = configBundle.getString(appIdMetaKey);
                    appSecret = configBundle.getString(appSecretMetaKey);
                } else {
                    Logger.d(sOppoLogTag, "NO push " + " config from api.");
                    appKey = null;
                    appId = null;
                    appSecret = null;
                }
            } catch (Throwable e) {
                Logger.d(sOppoLogTag, "load push data defined from api error=" + e);
            }
            if (TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appId)) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info == null) {
                    Logger.w(sOppoLogTag, "metadata: Can not get metaData from ApplicationInfo");
                    return;
                }
                if (info.metaData == null) {
                    Logger.d(sOppoLogTag, "NO meta data defined in manifest.");
                    return;
                }
                appKey = info.metaData.getString(appKeyMetaKey);
                appId = info.metaData.getString(appIdMetaKey);
                appSecret = info.metaData.getString(appSecretMetaKey);
                Logger.d(sOppoLogTag, "use manifest push config");
            } else {
                Logger.d(sOppoLogTag, "use api push config");
            }
            // configured values carry a three-character prefix that is stripped here
            if (!TextUtils.isEmpty(appKey) && appKey.length() > 3) {
                // Keeps everything after the third character, so abc123456 becomes 123456; a value
                // of three characters or fewer goes to the else branch and becomes null.
                appKey = appKey.substring(3, appKey.length());
            } else {
                Logger.w(sOppoLogTag, "metadata: " + appKeyMetaKey + " - not defined in manifest");
                appKey = null;
            }
            if (!TextUtils.isEmpty(appId) && appId.length() > 3) {
                appId = appId.substring(3, appId.length());
            } else {
                Logger.w(sOppoLogTag, "metadata: " + appIdMetaKey + " - not defined in manifest");
                appId = null;
            }
            if (!TextUtils.isEmpty(appSecret) && appSecret.length() > 3) {
                appSecret = appSecret.substring(3, appSecret.length());
            } else {
                Logger.w(sOppoLogTag, "metadata: " + appSecretMetaKey + " - not defined in manifest");
                appSecret = null;
            }
        } catch (Throwable e) {
            // Catches the NameNotFoundException that getApplicationInfo can throw; fields set
            // before the failure are kept and logged below.
            Logger.w(sOppoLogTag, "load plugin sdk config info error:" + e);
        }
        Logger.kd(sOppoLogTag, appKeyMetaKey + " value:" + appKey);
        Logger.kd(sOppoLogTag, appIdMetaKey + " value:" + appId);
        // Only *** or null is logged, never the secret itself.
        Logger.kd(sOppoLogTag, appSecretMetaKey + " value:" + (appSecret == null ? null : "***"));
    }

    /**
     * Returns the vendor SDK's current register id; the context argument is not used.
     */
    public static String getRegisterId(Context context) {
        return HeytapPushManager.getRegisterID();
    }

    /**
     * Builds a bundle with the code and a JSON extra holding rom_type 4, the plugin version and
     * getSdkVersion's result, then dispatches it as action_send_exception. Any failure is
     * swallowed, so reporting never disturbs the caller.
     */
    public static void sendException(Context context, String code) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            JSONObject jo = new JSONObject();
            jo.put("rom_type", String.valueOf(4));
            jo.put("plugin_sdk_ver", "4.8.5");
            jo.put("vendor_sdk_ver", getSdkVersion());
            bundle.putString("extra", jo.toString());
            OPushManager.doAction(context, "action_send_exception", bundle);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false when any OPPO credential or the JPush app key is empty. Otherwise it hashes
     * the three credentials, the JPush app key and both SDK version numbers into pluginSign and
     * compares that with the sign stored under ThirdPush_ClearFlag. The first run stores the sign
     * and returns false. A changed sign is stored and returns true: a stored S1 and a new secret
     * giving S2 return true once, then false. An empty hash returns true without storing.
     */
    public static boolean needClearToken(Context context) {
        String appKey = getAppKey(context);
        String appId = getAppId(context);
        String appScrect = getAppSecret(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appScrect)) {
            Logger.ii(sOppoLogTag, "OPPOappkey 、 appid  or appSecret is empty,need not clear plugin rid");
            return false;
        }
        String jpushAppKey = JCoreHelper.getAppKey(context);
        if (TextUtils.isEmpty(jpushAppKey)) {
            Logger.ii(sOppoLogTag, "jpush appkey is empty,need not clear plugin rid");
            return false;
        }
        String cacheKey = Sp.get(context, Key.ThirdPush_ClearFlag());
        String pluginSign = OPushManager.toHash(appKey + appId + appScrect + jpushAppKey + JCoreHelper.getJCoreSDKVersionInt() + JCoreHelper.getJPushSDKVersionInt());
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
     * Delegates straight to the vendor SDK; the context is not used.
     */
    public static void clearAllNotification(Context context) {
        Logger.d(sOppoLogTag, "clearAllNotification ");
        HeytapPushManager.clearNotifications();
    }
}
