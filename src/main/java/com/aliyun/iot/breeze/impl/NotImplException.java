/*
 * Unchecked exception with only a no-argument constructor and no message.
 */
package com.aliyun.iot.breeze.impl;

public class NotImplException extends RuntimeException {

    public NotImplException() {
    }
}
