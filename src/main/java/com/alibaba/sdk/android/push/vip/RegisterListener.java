/*
 * Receives a registration result together with the token that started the attempt.
 */
package com.alibaba.sdk.android.push.vip;

/**
 * 注册回调
 */
interface RegisterListener<Token> {

    void onConnected(Token token, RegisterResult2 result);

}
