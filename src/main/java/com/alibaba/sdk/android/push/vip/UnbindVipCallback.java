/*
 * Wraps a caller's CommonCallback for the unbind-VIP call. It logs a debug line and reports the
 * outcome to VipService under "/push-switch", the same path PushSwitchCallback uses, then forwards
 * to the caller's callback if one exists.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class UnbindVipCallback implements CommonCallback {

    final long startTime;
    final VipService owner;
    final CommonCallback callback;

    UnbindVipCallback(VipService owner, long startTime, CommonCallback callback) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorCode, String errorMessage) {
        VipService.logger.d("unbindVip fail");
        VipService.reportFailure(errorCode, errorMessage, "/push-switch");
        if (this.callback != null) {
            this.callback.onFailed(errorCode, errorMessage);
        }
    }

    @Override
    public final void onSuccess(String result) {
        VipService.logger.d("unbindVip success");
        VipService.reportSuccess("/push-switch", System.currentTimeMillis() - this.startTime);
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }

}
