/*
 * Builds the signed headers, encrypted tokens and query strings that the app's HTTP calls carry,
 * and opens the app's store listing. The genParams, genParamsString and genParamsMap helpers turn
 * a parameter map into JSON with GsonUtils and URL-encode it as data. They pair it with a token
 * made by AES-encrypting the user token joined by "@" to a timestamp, with the key and IV read
 * from AppConst. genAliHeader instead computes an HMAC-SHA256 signature over a newline-joined
 * canonical string and returns it among X-Ca headers. Every token builder reads the shared
 * AppConst singleton, so the user token, AES key and IV must be set there before any of them is
 * called.
 */
package com.brilator.neakasa.data.http

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.model.oss.TimestampTool
import com.brilator.neakasa.util.Base64
import com.brilator.neakasa.util.crypto.AES
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object JHTools {

    /**
     * Builds the header map for a signed POST; the Throws annotation lets Java callers catch the
     * failures Mac.getInstance and init can raise.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun genAliHeader(urlPath: String): Map<String, String> {
        val time = System.currentTimeMillis().toString()
        // The nonce is the MD5 of a random UUID plus the millisecond time, so each call gets a
        // fresh one; the same time string is also sent as X-Ca-Timestamp, so the headers match
        // what was signed.
        val MD5 = MD5.md5(UUID.randomUUID().toString() + time)
        var accept = "application/json"
        var contentMD5 = ""
        var contentType = "application/json; charset=utf-8"
        var key = "YOUR_APP_KEY"
        var nonce = MD5
        var signatureMethod = "HmacSHA256"
        var timestamp = time
        // 访问url
        var url = urlPath.substring(urlPath.lastIndexOf("/") + 1)
        url = "/api/$url"
        // Method, Accept, Content-MD5, Content-Type and an empty date line come first, then the
        // four X-Ca headers as name:value lines, then the path; the order and values must match
        // X-Ca-Signature-Headers and the headers sent, or any check that rebuilds this string gets
        // a different signature.
        var source =
            "POST\n$accept\n$contentMD5\n$contentType\n\nX-Ca-Key:$key\nX-Ca-Nonce:$nonce\nX-Ca-Signature-Method:$signatureMethod\nX-Ca-Timestamp:$timestamp\n$url"

        //签名加密
        val sha256_HMAC = Mac.getInstance("HmacSHA256")
        sha256_HMAC.init(SecretKeySpec("".toByteArray(Charset.forName("UTF-8")), "HmacSHA256"))
        // doFinal yields the 32-byte HMAC-SHA256 digest, which is Base64-encoded for the header;
        // toByteArray() with no charset uses UTF-8 on Android.
        val signature = Base64.encode(sha256_HMAC.doFinal(source.toByteArray()))

        return mapOf(
            "Content-Type" to contentType,
            "Accept" to accept,
            "X-Ca-Request-Mode" to "debug",
            "X-Ca-Version" to "1",
            "X-Ca-Signature-Headers" to "X-Ca-Signature-Method,X-Ca-Key,X-Ca-Timestamp,X-Ca-Nonce",
            "X-Ca-Stage" to "RELEASE",
            "" to "",
            "X-Ca-Timestamp" to timestamp,
            "X-Ca-Nonce" to nonce,
            "X-Ca-Signature" to signature,
            "X-Ca-Signature-Method" to signatureMethod
        )
    }

    /**
     * Returns "?data=...&token=..." to append to a URL; unlike genParamsString, the map is sent as
     * given, with no userId added.
     */
    fun genParams(params: Map<String, Any>): String {
        val requestJson: String = GsonUtils.objToJson(params)
        // URL-encoding lets the JSON's quotes, braces and commas travel inside a query value.
        val data = URLEncoder.encode(requestJson, "UTF-8")
        // The plaintext ties the user token to the current time, so each call yields a new
        // ciphertext.
        val arg = AppConst.get().getUserToken().toString() + "@" + TimestampTool.getTimestamp()
        val token: String =
            AES.encrypt(arg, AppConst.get().getAesKey(), AppConst.get().getAesIv())
        val encrypt = URLEncoder.encode(token, "UTF-8")
        return "?data=$data&token=$encrypt"
    }

    /**
     * Same AES token as genParams, but returned raw and not URL-encoded.
     */
    fun genToken(): String {
        val arg = AppConst.get().getUserToken().toString() + "@" + TimestampTool.getTimestamp()
        val token: String =
            AES.encrypt(arg, AppConst.get().getAesKey(), AppConst.get().getAesIv())
        return token
    }

    @Throws(UnsupportedEncodingException::class)
    fun genParamsString(params: Map<String, Any>): String {
        // Copying into a LinkedHashMap leaves the caller's map untouched and keeps its key order;
        // the put below overwrites any userId the caller supplied.
        val requestParams = LinkedHashMap(params)
        //接口要传userId
        requestParams["userId"] = AppConst.get().getUserId()
        val requestJson = GsonUtils.objToJson(requestParams)
        val data = URLEncoder.encode(requestJson, "UTF-8")
        val arg = AppConst.get().getUserToken().toString() + "@" + TimestampTool.getTimestamp()
        val token: String =
            AES.encrypt(arg, AppConst.get().getAesKey(), AppConst.get().getAesIv())
        val encrypt = URLEncoder.encode(token, "UTF-8")
        return "?data=$data&token=$encrypt"
    }

    /**
     * Same data and token as genParamsString, but as a map; the values are already URL-encoded, so
     * a client that encodes them again would double-encode them.
     */
    @Throws(UnsupportedEncodingException::class)
    fun genParamsMap(params: Map<String, Any>): Map<String, String> {
        val requestParams = LinkedHashMap(params)
        //接口要传userId
        requestParams["userId"] = AppConst.get().getUserId()
        val requestJson = GsonUtils.objToJson(requestParams)
        val data = URLEncoder.encode(requestJson, "UTF-8")
        val arg = AppConst.get().getUserToken().toString() + "@" + TimestampTool.getTimestamp()
        val token: String =
            AES.encrypt(arg, AppConst.get().getAesKey(), AppConst.get().getAesIv())
        val encrypt = URLEncoder.encode(token, "UTF-8")
        return mapOf(
            "data" to data,
            "token" to encrypt
        )
    }

    /**
     * Builds a three-part dot-separated token: Base64 of a JSON header, Base64 of a JSON body
     * holding a seconds timestamp and a 32-character random echostr, then an MD5 computed over the
     * first two parts.
     */
    fun genFeedbackHeaderApiToken(): String {
        // Seconds, not the milliseconds genAliHeader uses.
        val time = System.currentTimeMillis() / 1000
        val echostr = getRandomString(32)
        val headerStr = GsonUtils.objToJson(mapOf("" to "", "type" to ""))
        val headerEncode = Base64.encode(headerStr.toByteArray())
        val headerBody = GsonUtils.objToJson(
            mapOf("timestamp" to time.toString(), "echostr" to echostr, "" to "")
        )
        val apiEncode = Base64.encode(headerBody.toByteArray())
        val apiTokenUnenBase64 = "$headerEncode" + "." + apiEncode
        val md5ApiToken = MD5.md5(apiTokenUnenBase64 + "")
        return "$apiTokenUnenBase64.$md5ApiToken"
    }


    /**
     * Each of the length positions is drawn on its own with SecureRandom, so a 32-character result
     * takes 32 draws.
     */
    private fun getRandomString(length: Int): String {
        val chars = ""
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until length) {
            // index into a 62-character alphabet
            val number: Int = random.nextInt(62)
            sb.append(chars[number])
        }
        return sb.toString()
    }

    /**
     * Decides which branch goToMarket takes, from the language code of the configuration's locale.
     */
    private fun isZh(context: Context): Boolean {
        val locale = context.resources.configuration.locale
        val language = locale.language
        return if (language.endsWith("")) true else false
    }

    fun goToMarket(context: Context) {
        val packageName = context.packageName
        if (isZh(context)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=$packageName")
                context.startActivity(intent)
            } catch (e: Exception) {
                GlobalToast.get().showToast(Res.string(R.string.market_not_found), 0)
            }
        } else {
            try {
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.android.vending")
                //这个地方需要检测下安卓手机上面有没有安装应用商店或者google play 与否则无法跳转也会闪退
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    //应用商店不存在，尝试使用google play跳转
                    val uri1 = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    val intent1 = Intent(Intent.ACTION_VIEW, uri1)
                    if (intent1.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent1)
                    } else {
                        //应用商店不存在或者Google play不存在
                        Toast.makeText(
                            context,
                            "Google play store and chrome is not found",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is caught here, since the resolveActivity checks
                // already skip intents with no handler.
                GlobalToast.get().showToast(Res.string(R.string.market_not_found), 0)
            }
        }

    }
}
