/*
 * Wraps AccountInfo.handleSignInResult as a function object that receives a
 * GoogleIdTokenCredential and forwards it unchanged.
 */
package com.brilator.ft_user.activity

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

internal class SignInResultHandler(private val accountInfo: AccountInfo) :
    (GoogleIdTokenCredential) -> Unit {
    override fun invoke(result: GoogleIdTokenCredential) {
        accountInfo.handleSignInResult(result)
    }
}
