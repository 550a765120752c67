/*
 * Runs registration attempts on its Looper when message 1 or 2 arrives, then posts the result to
 * the callback handler for the listener.
 */
package com.alibaba.sdk.android.push.vip;

import android.os.Handler;
import android.os.Message;

/**
 * 注册处理
 */
final class RegisterLoopHandler extends Handler {

    final AppRegister.RegisterState registerState;

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates it.
     */
    RegisterLoopHandler(AppRegister.RegisterState registerState) {
        this.registerState = registerState;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1 || msg.what == 2) {
            Object token = msg.obj;
            AppRegister.logger.d("Looping handleMessage: " + msg.what);
            // 收到消息 1 时移除待处理的消息 2
            if (msg.what == 1) {
                removeMessages(2);
            }
            // Once registered, later messages do nothing; a null result from doRegister ends the
            // attempt with no callback.
            if (registerState.appRegister.registered) {
                return;
            }
            RegisterResult2 result = registerState.doRegister();
            if (result == null) {
                return;
            }
            registerState.handleResult(result);
            if (registerState.callbackHandler == null) {
                return;
            }
            registerState.callbackHandler.post(new ConnectRunnable(this, token, result));
        }
    }

}
