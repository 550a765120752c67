/*
 * Wraps a caller's CommonCallback for unbinding an account, reporting to VipService under
 * "/unbind-account" and forwarding to the caller's callback when present.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class UnbindAccountCallback implements CommonCallback {

    final long startTime;
    final VipService owner;
    final CommonCallback callback;

    UnbindAccountCallback(VipService owner, long startTime, CommonCallback callback) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorCode, String errorMessage) {
        VipService.reportFailure(errorCode, errorMessage, "/unbind-account");
        if (this.callback != null) {
            this.callback.onFailed(errorCode, errorMessage);
        }
    }

    @Override
    public final void onSuccess(String result) {
        // Saving an empty string clears the account that BindAccountCallback stored, and this
        // happens before the success is reported.
        VipService.saveAccount("");
        VipService.reportSuccess("/unbind-account", System.currentTimeMillis() - this.startTime);
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }

}
