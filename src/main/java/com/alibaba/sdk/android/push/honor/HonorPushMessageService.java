/*
 * Handles incoming Honor push callbacks and passes their contents to several consumers. A data
 * message is first sent to jgReceivedMessage, which turns the JSON into a Bundle. The raw payload
 * string then goes to ThirdPushManager.onPushMsg. A new token is reported to ThirdPushManager,
 * passed to a_2.d, and registered with the ThingHomeSdk push instance under "honor". Most of this
 * work sits inside catch-Throwable blocks, which log or drop errors so they don't escape the
 * service callback.
 */
package com.alibaba.sdk.android.push.honor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.thirdpush.honor.a.a_2;

import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.taobao.accs.utl.ALog;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;

import org.json.JSONObject;

public class HonorPushMessageService extends HonorMessageService {

    private static final String TAG = "MPS:HonorPMS";

    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {
        super.onMessageReceived(honorPushDataMsg);
        // Runs outside the try below and handles a null message itself. The later getData call on
        // a null message throws inside the try, where it is caught and logged.
        jgReceivedMessage(honorPushDataMsg);
        try {
            String content = honorPushDataMsg.getData();
            ALog.i(TAG, "onPushMsg", "content", content);
            // The data string is passed on unparsed. The HONOR message keyword tells
            // ThirdPushManager which channel it came from.
            ThirdPushManager.onPushMsg(HonorPushMessageService.this, ThirdPushManager.ThirdPushReportKeyword.HONOR.thirdMsgKeyword, content);
        } catch (Throwable throwable) {
            ALog.e(TAG, "onPushMsg", throwable);
        }
    }

    // Forwards the message payload to JCore as an ON_MESSAGING action
    private void jgReceivedMessage(HonorPushDataMsg honorPushDataMsg) {
        Logger.d("HonorPushHelper","onMessageReceived:" + honorPushDataMsg);
        if (honorPushDataMsg == null) {
            Logger.dd("HonorPushHelper","remoteMessage was null");
            return;
        }
        String text = honorPushDataMsg.getData();
        if (text != null) {
            try {
                Context context = getApplicationContext();
                JSONObject jsonObject = new JSONObject(text);
                Bundle bundle = new Bundle();
                // getString throws JSONException when a key is missing. Nothing is sent unless
                // appId, senderId and JMessageExtra are all present, and the exception is silently
                // dropped.
                bundle.putString("appId", jsonObject.getString("appId"));
                bundle.putString("senderId", jsonObject.getString("senderId"));
                bundle.putString("JMessageExtra", jsonObject.getString("JMessageExtra"));
                bundle.putByte("platform",(byte)7);
                JThirdPlatFormInterface.sendActionByJCore(context, bundle, "intent.plugin.platform.ON_MESSAGING");

            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onNewToken(String pushToken) {
        super.onNewToken(pushToken);
        try {
            // A null or empty token is ignored entirely, so nothing is reported or registered.
            if (!TextUtils.isEmpty(pushToken)) {
                ALog.i(TAG, "onToken", "token", pushToken);
                ThirdPushManager.reportToken(HonorPushMessageService.this, ThirdPushManager.ThirdPushReportKeyword.HONOR.thirdTokenKeyword, pushToken, "7.0.61.303");
                a_2.d(getApplication().getApplicationContext(), pushToken);
                // The registration result is only logged, and there is no retry on error.
                ThingHomeSdk.getPushInstance().registerDevice(pushToken, "honor", new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.i("TuyaPush", "register huawei device to tuya failed:" + code + "; reason:" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("TuyaPush", "register huawei device to tuya successs");
                    }
                });
            }
        } catch (Throwable throwable) {
            ALog.e(TAG, "onToken", throwable);
        }
    }

}
