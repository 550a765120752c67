// Stand-in for the IoT home SDK's BusinessResponse: the outcome code and message of one cloud API call.
package com.calverex.smart.android.network.http;

public class BusinessResponse {
    public final String errorCode;
    public final String errorMsg;

    public BusinessResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
