// Stand-in for the IoT home SDK's IThingActivatorGetToken.
package com.calverex.smart.sdk.api;

public interface IThingActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String code, String msg);
}
