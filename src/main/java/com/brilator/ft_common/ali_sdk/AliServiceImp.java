/*
 * Connects the app to the Aliyun IoT SDK and serves login, logout and identity queries through
 * AliServiceProvider. initSDK builds the init and push configuration and starts IoTSmart. It then
 * sets up device provisioning, the channel manager, token refresh, log forwarding to XLogger, and
 * a request tracker that reports failed calls to FaultReporter. GlobalData's aliInit flag becomes
 * true only when every step ran; each caught failure sets it to false and is reported as an
 * SDK_Init_Fail fault. Token refresh starts from the SDK's invalid-token callback and shares
 * retryCount across its nested asynchronous callbacks. Final refresh failure is announced on the
 * TOKEN_REFRESH_FAILED ElegantBus channel.
 */
package com.brilator.ft_common.ali_sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cody.bus.ElegantBus;

import com.alibaba.cloudapi.sdk.exception.SdkException;
import com.alibaba.sdk.android.openaccount.trace.TraceLoggerManager;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestWrapper;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.log.IALogCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.brilator.arouter.ali_sdk.AliLoginCallback;
import com.brilator.arouter.ali_sdk.AliServiceProvider;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.http.JHApi;
import com.brilator.ft_common.util.XLogger;
import com.brilator.ft_common.util.fault_report.AliApiBusFilter;
import com.brilator.ft_common.util.fault_report.FaultReporter;
import com.brilator.ft_common.util.mqtt.ChannelManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AliServiceImp implements AliServiceProvider {

    /**
     * Counts error-4 retries of the current refresh. It is reset each time the token is reported
     * invalid.
     */
    private int retryCount = 0;

    /**
     * No-op; all setup is done in initSDK.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Steps run in order. If IoTSmart.init throws ExceptionInInitializerError, the method returns
     * before the provisioning, channel, token, logging and tracker setup. Exceptions other than
     * the caught types propagate to the caller and leave aliInit unchanged.
     */
    @Override
    public void initSDK(AApplication application) {
        try {

            IoTSmart.InitConfig config = new IoTSmart.InitConfig()
                    .setRegionType(0)
                    .setProductEnv("production") // 生产环境
                    .setDebug(false); // debug模式

            IoTSmart.PushConfig pushConfig = new IoTSmart.PushConfig();

            // 需要：小米推送开通后，给出 appid、appkey，然后填充下面两个字段
            pushConfig.xiaomiAppId = "YOUR_XIAOMI_APP_ID";
            pushConfig.xiaomiAppkey = "YOUR_XIAOMI_APP_KEY";

            // 需要：FCM/GCM 推送开通后，给出下列信息填充
            pushConfig.fcmApplicationId = "YOUR_FCM_APPLICATION_ID";
            pushConfig.fcmSendId = "YOUR_FCM_SENDER_ID";
            pushConfig.fcmProjectId = "YOUR_FCM_PROJECT_ID";
            pushConfig.fcmApiKey = "YOUR_FCM_API_KEY";

            // 需要：OPPO推送开通后，给出 appkey、appSecret 填充
            pushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY";
            pushConfig.oppoAppSecret = "YOUR_OPPO_APP_SECRET";

            // 设置推送参数
            config.setPushConfig(pushConfig);

            // 设置 AppKey
            IoTSmart.AppKeyConfig appKeyConfig = new IoTSmart.AppKeyConfig();
            // The key pair is read from JHApi once, here, and reaches the SDK only inside config.
            appKeyConfig.appKey = JHApi.get().getAppKey();
            appKeyConfig.appSecret = JHApi.get().getAppSecret();
            config.setAppKeyConfig(appKeyConfig);

            try {

                // These global switches are set before IoTSmart.init so they are already in place
                // when the SDK starts.
                IoTSmart.setProductScope("product_scope_published");
                TraceLoggerManager.INSTANCE.setLogLevel(android.util.Log.DEBUG);
                IoTSmart.setDebug(true);

                // Errors from the SDK's static initialisation are caught here. The report carries
                // the cause's stack trace, and the remaining setup is skipped.
                IoTSmart.init(application, config);
            } catch (ExceptionInInitializerError e) {
                // The flag is cleared before the report is built, so aliInit reflects the failure
                // even if reporting throws.
                GlobalData.Companion.get().setAliInit(false);
                Map<String, String> map = new HashMap<>();
                map.put("localizedMessage", e.getLocalizedMessage());
                map.put("message", e.getMessage());
                // writeExceptionFile returns an empty string when there is no cause, so this map
                // value is never null.
                map.put("throwable", writeExceptionFile(e.getCause()));
                FaultReporter.Companion.get().commitNormalFault("SDK_Init_Fail", map);
                return;
            }
            // Provisioning settings are applied only after IoTSmart.init returned normally,
            // because the init failure path returns before reaching here.
            ProvisionConfigParams params = new ProvisionConfigParams();
            params.deviceApPrefixList = new ArrayList<>();
            params.deviceApPrefixList.add("neabot_");
            params.deviceApPrefixList.add("neakasa_N3_");
            params.deviceApPrefixList.add("neakasaN3_");
            params.deviceApPrefixList.add("neakasa_");
            params.deviceApPrefixList.add("adh_");
            params.ignoreSoftAPRecoverWiFi = false;
            params.enableGlobalCloudToken = true;
            ProvisionConfigCenter.getInstance().setProvisionConfiguration(params);

            ChannelManager.getInstance().init();

            // Registers the invalid-token listener; from here on, refreshes are started by SDK
            // callbacks, not by this method.
            initTokenRefresh(application);

            // Every SDK log call is rewritten as a brace-wrapped block under a level tag (ALogD,
            // ALogI, ALogW or ALogE) and written to XLogger. For example, i with tag net and msg
            // ok is written under ALogI as a block with net and ok each on a tabbed line.
            ALog.setALogCloud(new IALogCloud() {
                @Override
                public void d(String tag, String msg) {
                    XLogger.get().write("ALogD", "\n{\n\t" + tag + "\n\t" + msg + "\n}\n");

                }

                @Override
                public void i(String tag, String msg) {
                    XLogger.get().write("ALogI", "\n{\n\t" + tag + "\n\t" + msg + "\n}\n");
                }

                @Override
                public void w(String tag, String msg) {
                    XLogger.get().write("ALogW", "\n{\n\t" + tag + "\n\t" + msg + "\n}\n");
                }

                @Override
                public void e(String tag, String msg) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n}\n");
                }

                @Override
                public void e(String tag, String msg, String property) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + property + "\n}\n");
                }

                @Override
                public void e(String tag, String msg, Exception e) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + e.getLocalizedMessage() + "\n}\n");
                }

                @Override
                public void d(String tag, String msg, boolean isSendImmediately) {
                    XLogger.get().write("ALogD", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n}\n");
                }

                @Override
                public void i(String tag, String msg, boolean isSendImmediately) {
                    XLogger.get().write("ALogI", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n}\n");
                }

                @Override
                public void w(String tag, String msg, boolean isSendImmediately) {
                    XLogger.get().write("ALogW", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n}\n");
                }

                @Override
                public void e(String tag, String msg, boolean isSendImmediately) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n}\n");
                }

                @Override
                public void e(String tag, String msg, String property, boolean isSendImmediately) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n}\n");
                }

                @Override
                public void e(String tag, String msg, Exception e, boolean isSendImmediately) {
                    XLogger.get().write("ALogE", "\n{\n\t" + tag + "\n\t" + msg + "\n\t" + isSendImmediately + "\n\t" + e.getLocalizedMessage() + "\n}\n");
                }

                @Override
                public void configCloudLog(String url, String appVersion, String logTag, String logTitle) {
                    XLogger.get().write("ALogConfig", "\n{\n\t" + url + "\n\t" + appVersion + "\n\t" + logTag + "\n}\n");
                }

                @Override
                public void setLevel(byte level) {

                }
            });

            // A second logger, for the linksdk tools, goes to the same XLogger under tag ALogLink,
            // with the numeric level written first.
            com.aliyun.alink.linksdk.tools.ALog.setLogDispatcher(new ILogDispatcher() {
                @Override
                public void log(int level, String tag, String msg) {
                    XLogger.get().write("ALogLink", "\n{\n\t" + level + "\n\t" + tag + "\n\t" + msg + "\n}\n");
                }

                @Override
                public void log(int level, String tag, byte[] msgArray) {
                    try {
                        // Bytes are decoded with the platform default charset. An exception while
                        // building or writing the line is printed and dropped, so it does not
                        // reach the SDK's logging call.
                        XLogger.get().write("ALogLink", "\n{\n\t" + level + "\n\t" + tag + "\n\t" + new String(msgArray) + "\n}\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            IoTAPIClientImpl.getInstance().clearTracker();
            IoTAPIClientImpl.getInstance().registerTracker(new Tracker() {
                final String TAG = "APIGatewaySDKDelegate$Tracker";

                @Override
                public void onSend(final IoTRequest ioTRequest) {
                }

                @Override
                public void onResponse(final IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                    // Every response is logged, but only non-200 codes on paths outside the
                    // no-report set become faults; for example, code 401 on an excluded path is
                    // logged and not reported.
                    final String requestPath = ioTRequest.getPath();
                    AliApiBusFilter.Companion.get().writeXLog(ioTRequest, ioTResponse, null);
                    if (ioTResponse.getCode() != 200
                            && !AliApiBusFilter.Companion.getNoReportEvent().contains(requestPath)) {
                        FaultReporter.Companion.get().commitAliRespondFault(ioTRequest, ioTResponse);
                    }
                }

                @Override
                public void onFailure(final IoTRequest ioTRequest, final Exception e) {
                    // A failed transport has no response, so null is logged in its place along
                    // with the exception; excluded paths are again logged but not reported.
                    final String requestPath = ioTRequest.getPath();
                    AliApiBusFilter.Companion.get().writeXLog(ioTRequest, null, e);
                    if (!AliApiBusFilter.Companion.getNoReportEvent().contains(requestPath)) {
                        FaultReporter.Companion.get().commitAliRequestFault(ioTRequest);
                    }
                }

                @Override
                public void onRawResponse(IoTRequestWrapper ioTRequestWrapper, IoTResponse ioTResponse) {

                }

                @Override
                public void onRawFailure(IoTRequestWrapper ioTRequestWrapper, Exception e) {

                }

                @Override
                public void onRealSend(IoTRequestWrapper ioTRequestWrapper) {

                }

                private String toString(IoTRequest ioTRequest) {
                    return "";
                }

                private String toString(IoTResponse ioTResponse) {
                    return "";
                }

                private String toString(IoTRequestWrapper wrapper) {
                    IoTRequest request = wrapper.request;
                    return "";
                }
            });
            // Reached only when the whole setup above finished without an error.
            GlobalData.Companion.get().setAliInit(true);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Argument and null errors are reported without a stack trace, unlike the SdkException
            // branch below, which adds the cause's trace.
            GlobalData.Companion.get().setAliInit(false);
            Map<String, String> map = new HashMap<>();
            map.put("localizedMessage", e.getLocalizedMessage());
            map.put("message", e.getMessage());
            FaultReporter.Companion.get().commitNormalFault("SDK_Init_Fail", map);
        } catch (SdkException e) {
            GlobalData.Companion.get().setAliInit(false);
            Map<String, String> map = new HashMap<>();
            map.put("localizedMessage", e.getLocalizedMessage());
            map.put("message", e.getMessage());
            map.put("throwable", writeExceptionFile(e.getCause()));
            FaultReporter.Companion.get().commitNormalFault("SDK_Init_Fail", map);
        }
    }

    /**
     * Prints the throwable's stack trace, causes included, into an in-memory buffer and returns it
     * as text. A null throwable gives an empty string, so callers can put the result straight into
     * the fault map.
     */
    String writeExceptionFile(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(out);
            throwable.printStackTrace(ps);
            return out.toString();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initTokenRefresh(AApplication application) {
        IoTCredentialManageImpl.getInstance(application).setIotTokenInvalidListener(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {
                // Because of this reset, each invalid-token event gets its own retry budget; a
                // second event after a broadcast starts again from zero.
                retryCount = 0;
                refreshToken(application);
            }
        });
    }

    /**
     * Recursive on error code 4: each retry issues a new asynchronous refresh with a fresh
     * listener, and all of these listeners read and update the same retryCount field.
     */
    private void refreshToken(AApplication application) {
        /**
         * 异步刷新凭证
         */
        IoTCredentialManageImpl.getInstance(application).asyncRefreshIoTCredential(new IoTCredentialListener() {
            @Override
            public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                /**
                 * 刷新token成功
                 */
                Log.i("credential", "expire time:" + ioTCredentialData.iotTokenExpireTime);
            }

            @Override
            public void onRefreshIoTCredentialFailed(IoTCredentialManageError error) {
                /**
                 * 错误码为 4 时尝试重新刷新，最多尝试3次
                 */
                if (error.errorCode == 4 && retryCount < 3) {
                    // retryCount is raised after the new request is issued. With counts 0, 1 and
                    // 2, three retries go out, and a fourth error-4 failure at count 3 falls
                    // through to the broadcast; any other error code broadcasts at once.
                    refreshToken(application);
                    retryCount++;
                } else {
                    /**
                     * 通知页面TOKEN刷新失败
                     */
                    sendTokenRefreshBroadcast(application, error.errorCode, error.detail);
                }
            }
        });
    }

    /**
     * Subscribers on TOKEN_REFRESH_FAILED receive only an empty string, because errorCode and
     * errorDetail are not forwarded.
     */
    private void sendTokenRefreshBroadcast(Application application, int errorCode, Object errorDetail) {
        /**
         * TOKEN 刷新失败
         */
        ElegantBus.getDefault("TOKEN_REFRESH_FAILED").post("");
    }

    /**
     * The instance argument is not used; the credential manager is looked up through
     * AApplication.getInstance().
     */
    @Override
    public String getIdentityId(AApplication instance) {
        return IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity();
    }

    @Override
    public boolean isLogin() {
        return LoginBusiness.isLogin();
    }

    /**
     * Results reach callback only when it is non-null; with a null callback the outcome is
     * dropped.
     */
    @Override
    public void authCodeLogin(String authCode, AliLoginCallback callback) {
        LoginBusiness.authCodeLogin(authCode, new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFailed(int code, String message) {
                if (callback != null) {
                    callback.onLoginFailed(code, message);
                }
            }
        });
    }

    /**
     * Both the success and failure callbacks are empty, so callers get no signal when logout
     * completes or fails.
     */
    @Override
    public void logout() {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {

            }

            @Override
            public void onLogoutFailed(int code, String message) {

            }
        });
    }
}
