/*
 * Wraps a caller's CommonCallback for setting a phone number. It reports a failure, or a success
 * with the milliseconds since startTime, to VipService under "/set-phone", then forwards the
 * result when a caller callback exists.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class SetPhoneCallback implements CommonCallback {

    final long startTime;
    final VipService owner;
    final CommonCallback callback;

    SetPhoneCallback(VipService owner, long startTime, CommonCallback callback) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final  void onFailed(String errorCode, String errorMessage) {
        VipService.reportFailure(errorCode, errorMessage, "/set-phone");
        if (this.callback != null) {
            this.callback.onFailed(errorCode, errorMessage);
        }
    }

    @Override
    public final  void onSuccess(String result) {
        VipService.reportSuccess("/set-phone", System.currentTimeMillis() - this.startTime);
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }

}
