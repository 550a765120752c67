// Stand-in for the IoT home SDK's Business network layer: asynchronous cloud API calls answered on the main thread.
// The in-memory cloud (ThingCloud) serves none of the APIs asked through this layer: a call that needs a session
// fails with USER_SESSION_INVALID when nobody is signed in, every other call with API_NOT_FOUND. A destroyed
// business answers nothing.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T bean, String msg);

        void onSuccess(BusinessResponse response, T bean, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        final BusinessResponse response;
        if (params.isSessionRequire() && ThingHomeSdk.getUserInstance().getUser() == null) {
            response = new BusinessResponse("USER_SESSION_INVALID", "sign in to call " + params.getApiName());
        } else {
            response = new BusinessResponse("API_NOT_FOUND", "no service for " + params.getApiName() + " "
                    + params.getApiVersion());
        }
        handler.post(() -> {
            if (!canceled && listener != null) {
                listener.onFailure(response, null, response.errorMsg);
            }
        });
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void onDestroy() {
        canceled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
