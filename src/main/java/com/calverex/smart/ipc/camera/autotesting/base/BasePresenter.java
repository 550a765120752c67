/*
 * Gives each presenter a SafeHandler on the main looper with the presenter as its callback.
 * Subclasses send messages through mHandler and handle them by overriding handleMessage. Owners
 * call onDestroy to destroy the handler.
 */
package com.calverex.smart.ipc.camera.autotesting.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calverex.smart.android.common.utils.SafeHandler;

public abstract class BasePresenter implements Handler.Callback {

    protected SafeHandler mHandler;

    public BasePresenter() {
        this.mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    public BasePresenter(Context context) {
        // The context is not used; this presenter is passed as the handler callback.
        this.mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    public void onDestroy() {
        this.mHandler.destroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as not handled.
        return false;
    }
}
