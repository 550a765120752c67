/*
 * Receives the end result of a LoginAuth attempt: success or failure.
 */
package com.brilator.ft_common.ali_sdk;

public interface LoginCallback {
    void success();
    void failure();
}
