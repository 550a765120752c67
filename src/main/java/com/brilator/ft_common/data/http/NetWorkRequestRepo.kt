package com.brilator.ft_common.data.http

/**
 * Gateway requests shared by the device screens.
 */
object NetWorkRequestRepo {
    /** Sets the given properties (e.g. a last-done time) of a device. */
    suspend fun requestLastTimeUpdate(iotId: String, items: Map<String, Any>): AliResult =
        AliHttps.post(mapOf("iotId" to iotId, "items" to items), "/thing/properties/set", "1.0.5")
}
