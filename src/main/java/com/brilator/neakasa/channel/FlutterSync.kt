/*
 * Sends native commands to Flutter as JSON strings over InterChannel's basic message channel. Each
 * public method builds a parameter map and passes it to sendMsgToFlutter. sendMsgToFlutter adds a
 * "funcName" key naming the command, serializes the map with GsonUtils and sends it, ignoring any
 * reply.
 */
package com.brilator.neakasa.channel

import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.util.GsonUtils
import com.brilator.magic.resource_manager.ImageResManager

object FlutterSync {

    /** 同步国家、语言配置  */
    fun syncLan() {
        val currentLocale = LangUtils.getCurrentLocale()
        // Joins language and country, so "en" and "US" give "en-US". An empty country leaves a
        // trailing dash, giving "en-".
        val countryCode = "${currentLocale.language}-${currentLocale.country}"

        sendMsgToFlutter(
            "LanguageChange", mapOf(
                "countryCode" to countryCode
            )
        )
    }

    /** flutter 夜间模式 适配 */
    fun syncMode() {
        // Sends "night" or "day" depending on ImageResManager's night-mode flag.
        sendMsgToFlutter(
            "ThemeChange", mapOf(
                "mode" to if (ImageResManager.get().isNightMode()) "night" else "day"
            )
        )
    }

    /** 关闭所有页面  */
    fun offAllPage(path: String) {
        sendMsgToFlutter(
            "OffAllPage", mapOf(
                "pathName" to path
            )
        )
    }

    /** 跳转到页面  */
    fun toPage(path: String, p: String) {
        sendMsgToFlutter(
            "ToPage", mapOf(
                "pathName" to path, "params" to p
            )
        )
    }

    /** 返回上一页面  */
    fun nativeBack(path: String) {
        sendMsgToFlutter(
            "NativeBack", mapOf(
                "pathName" to path
            )
        )
    }

    /** 返回到某个页面  */
    fun backToPage(path: String) {
        sendMsgToFlutter(
            "BackToPage", mapOf(
                "pathName" to path
            )
        )
    }

    /** 退出登录  */
    fun logout() {
        // Commands without data carry only the funcName key.
        sendMsgToFlutter("Logout", mapOf())
    }

    /** 重新获取用户信息  */
    fun loadUser() {
        sendMsgToFlutter("LoadUser", mapOf())
    }


    /** 获取设备信息  */
    fun getDeviceInfo() {
        sendMsgToFlutter("GetDeviceInfo", mapOf())
    }


    /** 发送消息  */
    fun sendMsgToFlutter(funcName: String, params: Map<String, Any>) {
        // 回调为空，仅作通知
        val map = mutableMapOf<String, Any>()
        map["funcName"] = funcName
        // params are added after funcName, so a params key named "funcName" would overwrite the
        // command name.
        map.putAll(params)

        // If initChannel has not run yet, the message channel is null and nothing is sent.
        InterChannel.get().sendFlutterMessage(
            GsonUtils.objToJson(map)
        ) {}
    }
}
