// Stand-in for the API gateway SDK's SdkException (unchecked, as in the SDK).
package com.alibaba.cloudapi.sdk.exception;

public class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }
}
