// Stand-in for the IoT home SDK's Business network layer: asynchronous cloud API calls answered on the main thread,
// their JSON answer parsed into the caller's type. Of the cloud, it serves the test platform (testbook) of the camera
// auto-test: its program and case lists answer the programs and cases the platform holds, which is none here (no
// caller adds any), so each list is empty. A call that needs a session fails with USER_SESSION_INVALID when nobody
// is signed in, every other API with API_NOT_FOUND. A destroyed business answers nothing.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T bean, String msg);

        void onSuccess(BusinessResponse response, T bean, String msg);
    }

    /** What the test platform holds, by list API: its programs and its cases. */
    private static final Map<String, List<JSONObject>> TESTBOOK = new HashMap<>();

    static {
        TESTBOOK.put("thing.m.testbookng.ipcsdk.program.list", new ArrayList<>());
        TESTBOOK.put("thing.m.testbookng.ipcsdk.case.list", new ArrayList<>());
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        final BusinessResponse response;
        final List<JSONObject> held = TESTBOOK.get(params.getApiName());
        final T bean;
        if (params.isSessionRequire() && ThingHomeSdk.getUserInstance().getUser() == null) {
            response = new BusinessResponse("USER_SESSION_INVALID", "sign in to call " + params.getApiName());
            bean = null;
        } else if (held == null) {
            response = new BusinessResponse("API_NOT_FOUND", "no service for " + params.getApiName() + " "
                    + params.getApiVersion());
            bean = null;
        } else {
            response = new BusinessResponse(null, null);
            JSONObject answer = new JSONObject();
            answer.put("datas", new ArrayList<>(held));
            bean = answer.toJavaObject(type);
        }
        handler.post(() -> {
            if (canceled || listener == null) return;
            if (bean == null) listener.onFailure(response, null, response.errorMsg);
            else listener.onSuccess(response, bean, null);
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
