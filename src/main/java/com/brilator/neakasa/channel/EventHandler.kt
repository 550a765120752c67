/*
 * Takes event parameters and casts them to a map, which yields null when they are not a map.
 */
package com.brilator.neakasa.channel

import android.content.Context
import io.flutter.plugin.common.EventChannel

object EventHandler {
    fun handle(
        params: Any?, events: EventChannel.EventSink, context: Context
    ) {
        val arguments = params as? Map<*, *>
    }
}
