/*
 * Builds the request-signing material this app's HTTP layer attaches to calls, and opens the app's
 * store listing. It produces HMAC-SHA256 signed gateway headers, query strings or maps with
 * URL-encoded JSON data plus an AES-encrypted token, and a dotted three-part feedback token. The
 * token methods read the user token, AES key and IV from AppConst and the server time from
 * TimeManager, so those must be set before any call. The object keeps no state of its own, and
 * each call builds fresh values.
 */
package com.brilator.ft_common.data.http

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.data.model.oss.TimestampTool
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.Base64
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.AES
import com.brilator.lib_crypto.MD5
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * @Description: 生成JH规则的参数
 */
object JHTools {
    /**
     * 阿里认证
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun genAliHeader(urlPath: String): Map<String, String> {
        val appKey = "YOUR_APP_KEY"
        val appSecret = ""
        val timestamp = System.currentTimeMillis().toString()
        // The nonce is the MD5 of a random UUID joined with the timestamp, so it differs on every
        // call.
        val nonce = MD5.md5(UUID.randomUUID().toString() + timestamp)
        // Each entry is a "name:value" line that goes into the signed text in this order, so any
        // change here must match the headers actually sent.
        val paramList = ArrayList<String>()
        val contentType = "application/json; charset=utf-8"
        val accept = "application/json"
        paramList.add("X-Ca-Key:" + appKey)
        paramList.add("X-Ca-Nonce:" + nonce)
        paramList.add("X-Ca-Signature-Method:HmacSHA256")

        paramList.add("X-Ca-Timestamp:" + timestamp)
        val path = urlPath.substring(urlPath.lastIndexOf("/") + 1)
        // The signed text is the method, Accept and Content-Type with blank lines between them,
        // then the header lines, then the path, each separated by a newline.
        val msg =
            "POST\n" + accept + "\n\n" +
                    contentType + "\n\n" +
                    paramList.joinToString(separator = "\n") + "\n" +
                    "/api/$path"
        val key = SecretKeySpec(appSecret.toByteArray(Charset.forName("UTF-8")), 0, appSecret.toByteArray(Charset.forName("UTF-8")).size, "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac!!.init(key)
        // The HMAC covers the UTF-8 bytes of msg, and the Base64 result becomes X-Ca-Signature.
        val bytes = mac!!.doFinal(msg.toByteArray(Charset.forName("UTF-8")))
        val signature = Base64.encode(bytes)
        // X-Ca-Signature-Headers names the headers included in paramList, and the Timestamp and
        // Nonce sent here must be the same values that were signed.
        return mapOf(
            Pair("Content-Type", contentType),
            Pair("Accept", accept),
            Pair("X-Ca-Request-Mode", "debug"),
            Pair("X-Ca-Version", "1"),
            Pair("X-Ca-Signature-Headers", "X-Ca-Signature-Method,X-Ca-Key,X-Ca-Timestamp,X-Ca-Nonce"),
            Pair("X-Ca-Stage", "RELEASE"),
            Pair("", ""),
            Pair("X-Ca-Timestamp", timestamp),
            Pair("X-Ca-Nonce", nonce),
            Pair("X-Ca-Signature", signature),
            Pair("X-Ca-Signature-Method", "HmacSHA256")
        )
    }

    /**
     * 底层参数添加服务器时间戳拼接
     */
    fun genParams(params: Map<String,Any>): String {
        // The params are serialized to JSON and URL-encoded so the JSON can travel as a single
        // query value.
        val data=URLEncoder.encode(GsonUtils.objToJson(params), "UTF-8")
        val serverTime = TimeManager.get().serverTime
        // The token plaintext is "<userToken>@<timestamp from server time>", AES-encrypted with
        // the stored key and IV, then URL-encoded so any reserved characters in the ciphertext
        // survive the query string.
        val token = URLEncoder.encode(AES.encrypt(AppConst.get().userToken+"@"+ TimestampTool.getTimestamp(serverTime), AppConst.get().aesKey, AppConst.get().aesIv), "UTF-8")
        // The result starts with '?', so callers append it directly to a bare endpoint URL, as
        // OssTools does.
        return "?data=$data&token=$token"
    }
    /**
     * Produces the same encrypted token as genParams, but without URL encoding.
     */
    fun genToken():String{
        val serverTime = TimeManager.get().serverTime
        return AES.encrypt(AppConst.get().userToken+"@"+ TimestampTool.getTimestamp(serverTime), AppConst.get().aesKey, AppConst.get().aesIv)
    }

    /**
     * 底层参数添加服务器时间戳拼接
     */
    @Throws(UnsupportedEncodingException::class)
    fun genParamsString(params: Map<String, Any>): String {
        // Copying into a LinkedHashMap keeps the caller's key order in the JSON and leaves the
        // caller's map unchanged.
        val newParams = LinkedHashMap<String, Any>()
        for (s in params.keys) {

            newParams[s] = params[s]!!
        }
        // If the caller already passed "userId", put replaces its value but keeps its original
        // position in the order.
        newParams.put("userId", AppConst.get().userId)

        val data=URLEncoder.encode(GsonUtils.objToJson(newParams), "UTF-8")
        val serverTime = TimeManager.get().serverTime
        val token = URLEncoder.encode(AES.encrypt(AppConst.get().userToken+"@"+ TimestampTool.getTimestamp(serverTime), AppConst.get().aesKey, AppConst.get().aesIv), "UTF-8")
        return "?data=$data&token=$token"
    }

    /**
     * 底层参数添加服务器时间戳拼接
     */
    @Throws(UnsupportedEncodingException::class)
    fun genParamsMap(params: Map<String, Any>): Map<String, String> {
        // Builds the same data and token as genParamsString, returned as separate entries; both
        // values are still URL-encoded.
        val newParams = LinkedHashMap<String, Any>()
        for (s in params.keys) {

            newParams[s] = params[s]!!
        }
        newParams.put("userId", AppConst.get().userId)

        val data= URLEncoder.encode(GsonUtils.objToJson(newParams), "UTF-8")
        val serverTime = TimeManager.get().serverTime
        val token = URLEncoder.encode(AES.encrypt(AppConst.get().userToken+"@"+ TimestampTool.getTimestamp(serverTime), AppConst.get().aesKey, AppConst.get().aesIv), "UTF-8")

        return mapOf(
            "data" to data,
            "token" to token,
        )
    }

    /**
     * 工单生成ApiToken
     */
    fun genFeedbackHeaderApiToken(): String {
        //token头信息
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // Holds 32 characters from getRandomString, so two calls in the same second still differ.
        val echostr = getRandomString(32)

        val headerJsonString = GsonUtils.objToJson(
            mapOf(
                Pair("", ""),
                Pair("type", "")
            )
        )
        // Base64 of the header JSON's UTF-8 bytes, which is Kotlin's default charset for
        // toByteArray.
        val header = Base64.encode(headerJsonString.toByteArray())

        // The payload carries the seconds timestamp and the echostr.
        val payloadJsonString = GsonUtils.objToJson(
            mapOf(
                Pair("timestamp", timestamp),
                Pair("echostr", echostr),
                Pair("", "")
            )
        )
        val payload = Base64.encode(payloadJsonString.toByteArray())

        // The third part is an MD5 over the same dotted header and payload text that is returned,
        // so changing either part changes it.
        val part3 = MD5.md5("$header.$payload" + "")

        return "$header.$payload.$part3"
    }

    /**
     * Each character is picked independently with SecureRandom; a length of 0 returns an empty
     * string.
     */
    private fun getRandomString(length: Int): String {
        val str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until length) {
            // The alphabet holds exactly 62 characters (26 upper, 26 lower, 10 digits), and
            // nextInt(62) returns 0..61, so every index is valid.
            val number = random.nextInt(62)    //随机62以内的一个数字
            sb.append(str[number])
        }
        return sb.toString()
    }

    private fun isZh(context: Context): Boolean {
        // Reads the primary locale of the current configuration.
        val locale: Locale = context.getResources().getConfiguration().locale
        val language: String = locale.getLanguage()
        return language.endsWith("")
    }

    fun goToMarket(context: Context){
        val appPackageName: String = context.getPackageName()
        if (isZh(context)) {
            try {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("market://details?id=$appPackageName")
                context.startActivity(intent)
            } catch (e: Exception) {
                GlobalToast.get()
                    .showToast(Res.string(R.string.market_not_found), Toast.LENGTH_SHORT)
            }
        }else{
            // The second branch tries the Play Store package first, then the https listing in any
            // app that resolves it, checking resolveActivity before each start.
            try {
                var intent = Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent);
                } else {
                    intent = Intent(Intent.ACTION_VIEW);
                    intent.data =
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName");
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(
                            context,
                            "Google play store and chrome is not found",
                            Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is caught here, so other exceptions reach the
                // caller.
                GlobalToast.get()
                    .showToast(Res.string(R.string.market_not_found), Toast.LENGTH_SHORT)
            }
        }
    }

}
