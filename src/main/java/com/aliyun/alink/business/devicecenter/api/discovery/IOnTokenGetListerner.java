/*
 * Receives the outcome of a token fetch, as a device-center error code on failure or a result
 * object on success.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IOnTokenGetListerner {

    void onFail(DCErrorCode error);

    void onSuccess(GetTokenResult getTokenResult);
}
