/*
 * Wraps a caller's CommonCallback for tag unbinding under "/unbind-tag"; unlike the sibling
 * callbacks, the constructor takes the callback before startTime.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class UnbindTagCallback implements CommonCallback {

    final long startTime;
    final VipService owner;
    final CommonCallback callback;

    UnbindTagCallback(VipService owner, CommonCallback callback, long startTime) {
        this.owner = owner;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public final  void onFailed(String errorCode, String errorMessage) {
        VipService.reportFailure(errorCode, errorMessage, "/unbind-tag");
        if (this.callback != null) {
            this.callback.onFailed(errorCode, errorMessage);
        }
    }

    @Override
    public final  void onSuccess(String result) {
        // A success is reported to VipService only when a caller callback exists, while onFailed
        // reports in every case.
        if (this.callback != null) {
            VipService.reportSuccess("/unbind-tag", System.currentTimeMillis() - this.startTime);
            this.callback.onSuccess(result);
        }
    }

}
