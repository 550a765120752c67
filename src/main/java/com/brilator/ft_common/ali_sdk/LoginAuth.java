/*
 * Logs the user back in from cached credentials in two stages. First it calls the app's own login
 * endpoint. Then it passes the token from that response to the Aliyun IoT SDK's auth-code login.
 * login reads the cached UserBean and the saved password, picks a phone number or e-mail as the
 * account name, and hands off to doLogin. doLogin sends the request from a TP pool worker. The new
 * user is written to ACache and GlobalData only after both stages succeed. A shared isLogging flag
 * makes overlapping calls return at once.
 */
package com.brilator.ft_common.ali_sdk;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.google.gson.reflect.TypeToken;
import com.brilator.arouter.ali_sdk.AliLoginCallback;
import com.brilator.ft_common.app.AuthChecker;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.http.JHApi;
import com.brilator.ft_common.data.user.HttpResult;
import com.brilator.ft_common.data.user.UserBean;
import com.brilator.ft_common.util.ACache;
import com.brilator.ft_common.util.Base64;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.ft_common.util.okhttp.HttpRequest;
import com.brilator.lib_crypto.MD5;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class LoginAuth {
    /**
     * Set on the caller's thread but cleared from whichever thread delivers the result, hence
     * volatile. While it is true, login returns without invoking its callback at all.
     */
    private volatile boolean isLogging = false;

    /**
     * The single instance is created through class initialisation the first time get() touches
     * this holder.
     */
    private static final class LoginAuthHolder {
        private static final LoginAuth instance = new LoginAuth();
    }

    public static LoginAuth get() {
        return LoginAuthHolder.instance;
    }

    private LoginAuth() {
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * Requires a cached user from AuthChecker and a non-blank saved password; if either is
     * missing, failure is reported synchronously. The callback is wrapped so isLogging is reset
     * only after it returns, so a callback that calls login again is ignored.
     */
    public void login(final LoginCallback callback) {
        if (isLogging) {
            return;
        }
        isLogging = true;
        UserBean userBean = AuthChecker.INSTANCE.checkUserCacheExist(false);
        if (userBean != null) {
            String pwd = MMKV.defaultMMKV().decodeString("UserLoginPwd", "");
            if (!TextUtils.isEmpty(pwd)) {
                // All whitespace is removed, e.g. " ab c " becomes "abc". A password of only
                // spaces becomes empty and fails the check below.
                pwd = pwd.replaceAll("\\s", "");
            }
            if (!TextUtils.isEmpty(pwd)) {
                String phone = userBean.getUserInfo().getPhone();

                String email = userBean.getUserInfo().getEmail();

                String userName = "";
                boolean isPhone = true;

                // Accepts only 11 digits starting with 1, e.g. 13812345678. Otherwise userName
                // stays empty unless a valid e-mail follows.
                if (!TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$")) {
                    userName = phone;
                } else {
                    isPhone = false;
                }

                // A valid e-mail takes precedence over the phone number
                if (!TextUtils.isEmpty(email) && email.matches("(.+?)@(.+?)\\.(.+)")) {
                    isPhone = false;
                    userName = email;
                }

                doLogin(userName, String.valueOf(userBean.getUserInfo().getAreaCode()), pwd,
                        isPhone, new LoginCallback() {
                            @Override
                            public void success() {
                                callback.success();
                                isLogging = false;
                            }

                            @Override
                            public void failure() {
                                callback.failure();
                                isLogging = false;
                            }
                        });
            } else {
                callback.failure();
                isLogging = false;
            }
        } else {
            callback.failure();
            isLogging = false;
        }
    }

    /**
     * The account name goes into phone or email according to isPhone, and the other is sent empty,
     * so the form carries both keys.
     */
    private void doLogin(String userName, String areaCode, String pwd, boolean isPhone, final LoginCallback callback) {
        final String phone = isPhone ? userName : "";
        final String email = isPhone ? "" : userName;
        final String appName = MainApplication.getVersionName(MainApplication.getInstance());
        String t = Build.VERSION.RELEASE;
        String t2 = String.valueOf(Build.VERSION.SDK_INT);
        final ContentResolver contentResolver = MainApplication.getInstance().getContentResolver();
        String deviceName = "";
        // On API 31 and lower the name comes from the secure setting bluetooth_name; on newer
        // versions it comes from Build.DISPLAY. A null result becomes empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            deviceName = Settings.Secure.getString(contentResolver, "bluetooth_name");
        } else {
            deviceName = Build.DISPLAY;
        }

        if (deviceName == null) {
            deviceName = "";
        }

        deviceName = deviceName.replace("+", " ");
        // E.g. brand google, name My+Phone and model Pixel 7 give GOOGLE_My Phone_Pixel 7, because
        // plus signs became spaces above.
        final String deviceNumber = Build.BRAND.toUpperCase() + "_" + deviceName + "_" + Build.MODEL;
        // Only the double hash is sent: MD5 applied to the MD5 of the stripped password.
        final String password = MD5.md5(MD5.md5(pwd));
        final Map<String, String> map = new HashMap<>();
        map.put("areaCode", areaCode);
        map.put("productId", JHApi.get().getProductId());
        map.put("userName", userName);
        map.put("phone", phone);
        map.put("email", email);
        map.put("password", password);
        map.put("userAppVersion", appName);
        map.put("deviceNumber", deviceNumber);
        map.put("deviceToken", Build.FINGERPRINT);
        map.put("deviceType", "2");
        // E.g. Android 13 on API 33 gives Android13,SDK:33.
        map.put("devSysVer", "Android" + t + "," + "SDK:" + t2);

        // The request runs on a pool thread, so login returns before the outcome is known.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest.Companion.get().sentGoLangNormalGetInJava(JHApi.get().loginUrl(), map,
                        true, new Function1<String, Void>() {
                            @Override
                            public Void invoke(String s) {
                                // An empty body, an unparseable result, missing data or a non-zero
                                // code each end in failure without touching the cache.
                                if (!TextUtils.isEmpty(s)) {
                                    final HttpResult<UserBean> result = GsonUtils.objFromJson(s,
                                            new TypeToken<HttpResult<UserBean>>() {
                                            }.getType());
                                    if (result != null && result.getData() != null && result.getCode() == 0) {
                                        // The user is persisted only inside onLoginSuccess, so a
                                        // failed SDK login leaves the previous cache and global
                                        // user as they were.
                                        result.getData().analysisLoginToken(
                                                String.valueOf(result.getData().getUserInfo().getAliUserId()));

                                        authCodeLogin(result.getData().getUserInfo().getAliAuthenticationToken(), new AliLoginCallback() {
                                            @Override
                                            public void onLoginSuccess() {
                                                // The user is stored as Base64 of its JSON with the
                                                // Ali user id and the region base URL. It is made
                                                // global before success is reported, so listeners
                                                // can read it.
                                                final String userStr = Base64.encode(GsonUtils.objToJson(result.getData()).getBytes());
                                                ACache.get().writeStringAsync("USER_OBJ", userStr);
                                                ACache.get().writeIntAsync("UserOpenIdCache",
                                                        result.getData().getUserInfo().getAliUserId());

                                                ACache.get().writeStringAsync("CurrentBaseRegionURL",
                                                        JHApi.get().getRegionBaseURL());
                                                GlobalData.Companion.get().setUser(result.getData());

                                                callback.success();
                                            }

                                            @Override
                                            public void onLoginFailed(int errorCode, String message) {
                                                callback.failure();
                                            }
                                        });

                                    } else {
                                        callback.failure();
                                    }
                                } else {
                                    callback.failure();
                                }
                                return null;
                            }
                        });
            }
        });
    }

    /**
     * Forwards both SDK outcomes to the given callback and drops them if the callback is null.
     */
    private void authCodeLogin(String aliAuthenticationToken, AliLoginCallback callback) {
        LoginBusiness.authCodeLogin(aliAuthenticationToken, new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onLoginFailed(errorCode, message);
                }
            }
        });
    }
}
