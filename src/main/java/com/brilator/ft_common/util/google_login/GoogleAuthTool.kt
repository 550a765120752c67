/*
 * Wraps the Android Credential Manager and Google Play services for three flows: checking that
 * Play services can be used, saving and reading back a username and password pair, and requesting
 * a Google ID token through the Sign in with Google option. Each credential method builds a
 * request, creates a CredentialManager for the given context and runs the suspending call in a new
 * coroutine on the main dispatcher. The methods therefore return at once and report results only
 * through their callbacks. Results reach the caller as plain values or null, and some failures are
 * shown as toasts instead.
 */
package com.brilator.ft_common.util.google_login

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.NoCredentialException

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Companion.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.util.multi_language.Res

import com.brilator.ft_resources.R

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GoogleAuthTool {

    /**
     * 判断是否支持google服务
     */
    @Suppress("DEPRECATION")
    fun isSupportGoogle(ctx: Activity): Boolean {
        // Any status other than SUCCESS makes this return false. When Play services marks the
        // status as user resolvable, an error dialog is shown first, with 2404 passed as its
        // request code; the safe call covers a null dialog.
        val googleState = GoogleApiAvailability.getInstance()
        val statusCode = googleState.isGooglePlayServicesAvailable(ctx)
        if (statusCode != ConnectionResult.SUCCESS) {
            if (googleState.isUserResolvableError(statusCode)) {
                googleState.getErrorDialog(ctx, statusCode, 2404)?.show()
            }
            return false
        }
        return true
    }

    fun saveCredentialPass(ctx: Activity, username : String, password : String, cb : () -> Unit) {
        val passwordRequest = CreatePasswordRequest(username, password)
        val credentialManager = CredentialManager.create(ctx)
        // Launching on Dispatchers.Main keeps createCredential, which can show system UI, and the
        // callback on the main thread. The function itself returns before the save finishes.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                credentialManager.createCredential(
                    context = ctx,
                    request = passwordRequest
                )
                cb()
            }catch (exception : CreateCredentialException){
                // The callback runs after a successful save and after every
                // CreateCredentialException, so the caller cannot tell from it whether the
                // password was stored. Only cancellation produces a toast.
                when(exception){
                    is CreateCredentialCancellationException -> { // action canceled
                        GlobalToast.get().showToast(Res.string(R.string.user_refuse_auth), Toast.LENGTH_SHORT)
                    }
                    is CreateCredentialUnknownException -> { // action fail
                    }
                    else -> {}
                }

                cb()

            }
        }
    }

    fun getCredentialPass(ctx: Context, cb : (username : String?, password : String?) -> Unit) {
        try {
            val getPasswordOption = GetPasswordOption()
            val getCredentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(getPasswordOption)
                .build()
            val credentialManager = CredentialManager.create(ctx)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // getCredential suspends until the user picks a saved password or the request
                    // fails. The response goes to handleGetCredentialPass, which turns it into a
                    // username and password.
                    val result =  credentialManager.getCredential(
                        context =  ctx,
                        request = getCredentialRequest
                    )
                    handleGetCredentialPass(result, cb)
                }catch (exception : GetCredentialException){
                    // Unknown and missing-credential errors show the exception message as a toast,
                    // falling back to empty text when the message is null. Every other
                    // GetCredentialException reports (null, null).
                    when (exception) {
                        is GetCredentialUnknownException -> {
                            GlobalToast.get().showToast(exception.message ?: "", Toast.LENGTH_SHORT)
                        }

                        is NoCredentialException -> {
                            GlobalToast.get().showToast(exception.message ?: "", Toast.LENGTH_SHORT)
                        }

                        else -> { // user cancel
                            cb(null, null)
                        }
                    }
                }
            }
        }catch (e : SecurityException){
            cb(null, null)
        }
    }

    /**
     * Only a PasswordCredential yields values, with its id used as the username. Any other
     * credential type in the response gives (null, null).
     */
    private fun handleGetCredentialPass(result: GetCredentialResponse, cb : (username : String?, password : String?) -> Unit) {
        // Handle the successfully returned credential.
        when (val credential = result.credential) {
            is PasswordCredential -> {

                val username = credential.id
                val password = credential.password

                cb(username, password)
            }
            else -> {
                cb(null, null)
            }
        }
    }

    fun getCredentialSignIn(ctx: Context, cb: (GoogleIdTokenCredential?) -> Unit) {
        // A fresh random UUID is set as the nonce for each request, so every sign-in attempt
        // carries a different value that is bound into the returned ID token.
        val googleIdOption: GetSignInWithGoogleOption = GetSignInWithGoogleOption
            .Builder("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .setNonce(UUID.randomUUID().toString())
            .build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        val credentialManager = CredentialManager.create(ctx)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = credentialManager.getCredential(
                    context = ctx,
                    request = request,
                )

                handleCredentialSignIn(result, cb)
            }catch (e : GetCredentialException){
                cb(null)
            }
        }
    }

    /**
     * Only a CustomCredential whose type equals TYPE_GOOGLE_ID_TOKEN_CREDENTIAL can produce a
     * non-null result. Passkey, password and all other credential types call back with null.
     */
    private fun handleCredentialSignIn(result: GetCredentialResponse, cb: (GoogleIdTokenCredential?) -> Unit) {
        when (val credential = result.credential) {
            is PublicKeyCredential -> {
                val responseJson = credential.authenticationResponseJson
                cb(null)
            }
            is PasswordCredential -> {
                val username = credential.id
                val password = credential.password
                cb(null)
            }
            is CustomCredential -> {
                if (credential.type == TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // createFrom parses the credential's data bundle. A malformed bundle
                        // throws GoogleIdTokenParsingException, which is logged and reported as
                        // null, so the callback still runs once on this path.
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)

                        cb(googleIdTokenCredential)
                    } catch (e: GoogleIdTokenParsingException) {
                        Log.e("GoogleAuth", "Received an invalid google id token response", e)
                        cb(null)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    Log.e("GoogleAuth", "Unexpected type of credential")
                    cb(null)
                }
            }
            else -> {
                // Catch any unrecognized credential type here.
                Log.e("GoogleAuth", "Unexpected type of credential")
                cb(null)

            }
        }
    }
}
