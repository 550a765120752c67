// Stand-in for the IoT home SDK's SafeHandler: a Handler whose destroy() drops its pending work and callback.
package com.calverex.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    private Handler.Callback callback;

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) callback.handleMessage(msg);
    }

    public void destroy() {
        removeCallbacksAndMessages(null);
        callback = null;
    }
}
