package com.aliyun.iot.breeze.impl;

/**
 * Common action listeners with success and fail callbacks,<br/>
 * the generic type means success action's extra data.
 * */
public interface ICommonActionListener<Data> {

    /**
     * Receives the action's extra data when it succeeds.
     */
    void onSuccess(Data successData);

    /**
     * Receives an error code when the action fails.
     */
    void onError(int errorCode);
}
