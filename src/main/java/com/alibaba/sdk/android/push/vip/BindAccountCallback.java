/*
 * Wraps a caller's CommonCallback for binding an account: each result is reported to VipService
 * under "/bind-account" and then forwarded; a null caller callback is allowed.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class BindAccountCallback implements CommonCallback {

    final long startTime;
    final VipService owner;
    final String account;
    final CommonCallback callback;

    BindAccountCallback(VipService owner, String account, long startTime, CommonCallback callback) {
        this.owner = owner;
        this.account = account;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorCode, String errorMessage) {
        VipService.reportFailure(errorCode, errorMessage, "/bind-account");
        if (this.callback != null) {
            this.callback.onFailed(errorCode, errorMessage);
        }
    }

    @Override
    public final void onSuccess(String result) {
        VipService.saveAccount(this.account);
        VipService.reportSuccess("/bind-account", System.currentTimeMillis() - this.startTime);
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }

}
