/*
 * Hands a registration result and the token from the triggering message to the register state's
 * listener, on whichever thread runs it.
 */
package com.alibaba.sdk.android.push.vip;

final class ConnectRunnable implements Runnable {

    final Object token;
    final RegisterResult2 result;
    final RegisterLoopHandler handler;

    ConnectRunnable(RegisterLoopHandler handler, Object token, RegisterResult2 result) {
        this.handler = handler;
        this.token = token;
        this.result = result;
    }

    /**
     * run(注册结果处理)
     */
    @Override
    public final void run() {
        // The listener is read when run executes, not when the runnable was posted; a null
        // listener drops the result.
        if (handler.registerState.listener != null) {
            handler.registerState.listener.onConnected(this.token, this.result);
        }
    }

}
