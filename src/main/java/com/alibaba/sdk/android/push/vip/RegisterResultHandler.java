/*
 * Stops the register loop after a successful result, and always hands the result to
 * CallbackConverter for the caller.
 */
package com.alibaba.sdk.android.push.vip;

import com.alibaba.sdk.android.push.CommonCallback;

final class RegisterResultHandler implements RegisterListener<Object> {

    final CommonCallback callback;

    final AppRegister register;

    RegisterResultHandler(AppRegister register, CommonCallback callback) {
        this.register = register;
        this.callback = callback;
    }

    /**
     * 注册成功时终止注册循环
     */
    @Override
    public final void onConnected(Object token, RegisterResult2 result) {
        if (result.isSuccess()) {
            // The flags and the stop happen under the AppRegister class lock, so any code
            // synchronized on that class sees registered and registering change together.
            synchronized (AppRegister.class) {
                register.registered = true;
                register.registering = false;
                if (register.registerState != null) {
                    register.registerState.stopWork();
                    register.registerState.quit();
                }
            }
        }
        if (result != null) {
            AppRegister.logger.i("[AMS]work call back: -- code:" + result.getCode() + " -- message:" + result.getMessage());
        }
        CallbackConverter.dispatchResult(this.callback, result);
    }

}
