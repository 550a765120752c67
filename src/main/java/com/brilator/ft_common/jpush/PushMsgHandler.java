/*
 * Parses JPush notification payloads and routes the user according to a JSON extras object.
 * handleOpenClick is the entry point for a tapped notification. It reads the payload from the
 * Intent's data URI or from its JMessageExtra extra, reports the open to JPush, and hands the
 * whole JSON to handJPushMsg. handJPushMsg extracts n_extras and passes it to handleExtras. An
 * older payload form, a PushBean mapped with Gson from the data extra, reaches handleExtras
 * through handJPushBean instead. handleExtras dispatches on redirectType to an in-app web page,
 * the external browser, or the feedback-detail flow through JPushCustomClickActivity.
 */
package com.brilator.ft_common.jpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.arouter.data.FeedbackDto;
import com.brilator.ft_common.util.GsonUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgHandler {
    /**
     * These are the keys of the open-notification JSON, read by both handJPushMsg and
     * handleOpenClick.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Parses the full notification JSON but forwards only n_extras. A missing n_extras becomes an
     * empty string, which handleExtras ignores. Malformed JSON is logged and dropped.
     */
    public static void handJPushMsg(Context context, String notificationMsgContent) {
        try {
            JSONObject msgContentJsonObj = new JSONObject(notificationMsgContent);
            String messageID = msgContentJsonObj.optString(KEY_MSGID);
            int whichPushSDK = msgContentJsonObj.optInt(KEY_WHICH_PUSH_SDK);
            String title = msgContentJsonObj.optString(KEY_TITLE);
            String message = msgContentJsonObj.optString(KEY_CONTENT);
            String extra = msgContentJsonObj.optString(KEY_EXTRAS);
            handleExtras(context, extra);
        } catch (JSONException e) {
            Log.w("jg", "parse notification error");
        }
    }

    /**
     * Forwards the bean's extras string, and a null bean is ignored.
     */
    public static void handJPushBean(Context context, PushBean data) {
        if (data != null) {
            handleExtras(context, data.get_j_data_());
        }
    }

    /**
     * A URL passes only if three checks all agree: java.net.URL can parse it, URLUtil.isValidUrl
     * accepts it, and Patterns.WEB_URL matches the whole string. For example, "not a url" has no
     * protocol, so the URL constructor throws and the method returns false.
     */
    public static boolean isValid(String url) {
        try {
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Does nothing for null or empty input. Every field defaults to an empty string, so a missing
     * or unknown redirectType passes through all branches without any action. Both web branches
     * return silently when the url fails isValid.
     */
    public static void handleExtras(Context context, String extraJson) {
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject extraJsonObj = new JSONObject(extraJson);
                String redirectType = extraJsonObj.optString("redirectType", "");
                String url = extraJsonObj.optString("url", "");
                String title = extraJsonObj.optString("title", "");
                String content = extraJsonObj.optString("content", "");
                String extraData = extraJsonObj.optString("extra_data", "");

                if (redirectType.equals("inner_webview")) {
                    if (!isValid(url)) {
                        return;
                    }
                    // App 内部的 WebView 模块
                    ARouter.getInstance().build("/common/webPage")
                            .withString("url", url)
                            .withString("title", title)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation(context);
                } else if (redirectType.equals("outer_webview")) {
                    // 跳转至外部浏览器
                    if (!isValid(url)) {
                        return;
                    }
                    // Hands the URL to whatever app handles ACTION_VIEW. NEW_TASK is required
                    // because the context may not be an Activity.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (redirectType.equals("inner_interface")) {
                    // Only the feedback-detail path is recognized. extra_data must deserialize
                    // into a FeedbackDto, otherwise nothing opens.
                    if (!TextUtils.isEmpty(url) && url.equals("/activity/feedbackDetail")) {
                        if (!TextUtils.isEmpty(extraData)) {
                            FeedbackDto feedbackDto = GsonUtils.objFromJson(extraData, FeedbackDto.class);
                            if (feedbackDto != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("FeedbackDetailItem", feedbackDto);
                                // Goes through JPushCustomClickActivity instead of routing
                                // directly, so that its login check runs before the detail screen
                                // opens.
                                Intent intent = new Intent(context, JPushCustomClickActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * receivedIntent must not be null. The badge is cleared on every call. The payload is looked
     * up first in the data URI string, then in the JMessageExtra extra. If both are empty, the
     * older PushBean path runs and the method returns without reporting an open.
     */
    public static void handleOpenClick(Context context, Intent receivedIntent) {
        Log.d("OpenActivity", "用户点击打开了通知");

        JPushInterface.setBadgeNumber(context, 0);

        String notificationMsgContent = null;
        //获取富媒体资源
        if (receivedIntent.getData() != null) {
            notificationMsgContent = receivedIntent.getData().toString();
        }

        if (TextUtils.isEmpty(notificationMsgContent) && receivedIntent.getExtras() != null) {
            notificationMsgContent = receivedIntent.getExtras().getString("JMessageExtra");
        }

        Log.w("OpenActivity", "msg content is " + notificationMsgContent);

        if (TextUtils.isEmpty(notificationMsgContent)) {
            if (receivedIntent.getExtras() != null) {
                String originMsgJson = receivedIntent.getExtras().getString("data");
                // A start without a "data" extra (a launcher or other push start) has nothing to route.
                PushBean oldPushBean = TextUtils.isEmpty(originMsgJson) ? null
                        : GsonUtils.objFromJson(originMsgJson, PushBean.class);
                if (oldPushBean != null) {
                    PushMsgHandler.handJPushBean(context, oldPushBean);
                }
            }
            return;
        }

        try {
            JSONObject msgContentJsonObj = new JSONObject(notificationMsgContent);
            String messageID = msgContentJsonObj.optString(KEY_MSGID);
            // rom_type is narrowed to byte because both the report call and getPushSDKName receive
            // it as a byte. The listed codes 0 to 8 fit in that range.
            byte whichPushSDK = (byte) msgContentJsonObj.optInt(KEY_WHICH_PUSH_SDK);
            String title = msgContentJsonObj.optString(KEY_TITLE);
            String message = msgContentJsonObj.optString(KEY_CONTENT);
            String extra = msgContentJsonObj.optString(KEY_EXTRAS);

            String logs = "msg_id is " + String.valueOf(messageID) +
                    "\n title is " + String.valueOf(title) +
                    "\n content is " + String.valueOf(message) +
                    "\n extra is " + String.valueOf(extra) +
                    "\n rom_type is " + getPushSDKName(whichPushSDK);

            // 上报通知打开事件（msgId 及推送通道）
            JPushInterface.reportNotificationOpened(context, messageID, whichPushSDK);

            // The same string is parsed again inside handJPushMsg to reach n_extras.
            handJPushMsg(context, notificationMsgContent);
        } catch (JSONException e) {
            Log.w("OpenActivity", "parse notification error");
        }
    }

    /**
     * Maps the channel code to a name that is used only in the log text. Codes that are not
     * listed, such as 7, keep the default "jpush".
     */
    private static String getPushSDKName(byte whichPushSDK) {
        /*
        0 (默认) JPush 通道,
        1 小米通道,
        2 华为通道,
        3 魅族通道,
        4 OPPO 通道,
        5 VIVO 通道,
        6 华硕通道,
        8 FCM 通道
         */
        String name = "jpush";

        switch (whichPushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                break;
        }

        return name;
    }
}
