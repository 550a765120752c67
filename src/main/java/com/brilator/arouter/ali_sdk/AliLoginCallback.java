/*
 * Reports the result of an auth-code login, with a code and message on failure.
 */
package com.brilator.arouter.ali_sdk;

public interface AliLoginCallback {
    void onLoginSuccess();
    void onLoginFailed(int code, String message);
}
