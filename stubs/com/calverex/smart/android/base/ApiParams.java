// Stand-in for the IoT home SDK's ApiParams: the name, version, session need and post data of one cloud API call.
package com.calverex.smart.android.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiParams {
    private final String apiName;
    private final String apiVersion;
    private boolean sessionRequire;
    private final Map<String, Object> postData = new LinkedHashMap<>();

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public Map<String, Object> getPostData() {
        return postData;
    }
}
