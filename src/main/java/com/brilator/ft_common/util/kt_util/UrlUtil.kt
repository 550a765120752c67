/*
 * Two independent checks of whether a string is a web address. isHttpUrl matches a hand-written
 * pattern in which the scheme is optional. isValid returns true only when java.net.URL parses the
 * string and both URLUtil.isValidUrl and Patterns.WEB_URL accept it.
 */
package com.brilator.ft_common.util.kt_util

import android.util.Patterns
import android.webkit.URLUtil

import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

object UrlUtil {
    fun isHttpUrl(urls: String): Boolean {
        val regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))" +
                "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)" //设置正则表达式
        val patt = Pattern.compile(regex.trim { it <= ' ' })
        // matches() requires the whole trimmed string to fit the pattern, not just part of it.
        val matcher = patt.matcher(urls.trim { it <= ' ' })
        return matcher.matches()
    }
    fun isValid(urlString: String): Boolean {
        try {
            // The URL constructor throws MalformedURLException for a missing or unknown scheme,
            // which makes the method return false.
            val url = URL(urlString)
            return URLUtil.isValidUrl(urlString)
                    && Patterns.WEB_URL.matcher(urlString).matches()
        } catch (ignored: MalformedURLException) {
        }
        return false
    }
}
