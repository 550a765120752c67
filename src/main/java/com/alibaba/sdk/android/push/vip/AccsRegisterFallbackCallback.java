/*
 * Mirrors AccsRegisterCallback for the fallback registration path: each outcome is copied into the
 * shared RegisterResult2, and the CompletionNotifier is then completed.
 */
package com.alibaba.sdk.android.push.vip;

import com.taobao.agoo.IRegister;
import com.alibaba.sdk.android.push.internal.CompletionNotifier;

final class AccsRegisterFallbackCallback extends IRegister {

    final RegisterResult2 result;
    final CompletionNotifier completion;
    final AppRegister.RegisterState registerState;

    AccsRegisterFallbackCallback(AppRegister.RegisterState registerState, RegisterResult2 result, CompletionNotifier completion) {
        this.registerState = registerState;
        this.result = result;
        this.completion = completion;
    }

    @Override
    public final  void onFailure(String errorcode, String errorMsg) {
        AppRegister.logger.i("[AMS]errorcode:" + errorcode + ";errorMsg:" + errorMsg);
        result.setResult(Integer.parseInt(errorcode), errorMsg, result.isSuccess());
        completion.complete();
    }

    @Override
    public final  void onSuccess(String deviceId) {
        AppRegister.logger.i("[AMS]accs init success.");
        registerState.accsState = 2;
        result.setResult(200, deviceId, true);
        completion.complete();
    }

}
