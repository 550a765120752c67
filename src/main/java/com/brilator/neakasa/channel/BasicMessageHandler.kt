/*
 * Routes string messages from the Flutter basic message channel. "THEME_CHANGE" is re-posted on
 * the ElegantBus, and any other string is ignored.
 */
package com.brilator.neakasa.channel

import cody.bus.ElegantBus
import io.flutter.plugin.common.BasicMessageChannel

/**
 * 处理消息队列通道
 *
 */
object BasicMessageHandler {

    fun handle(message: String?, callback: BasicMessageChannel.Reply<String>) {
        if (message != null) {
            when (message) {
                "THEME_CHANGE" -> {
                    // Posts an empty payload on the bus key "THEME_CHANGE", so native listeners of
                    // that key react to the theme change.
                    ElegantBus.getDefault("THEME_CHANGE").post("")
                }

                else -> {
                }
            }
        } else {
            // A null message is answered with an empty string.
            callback.reply("")
        }

    }
}
