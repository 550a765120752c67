/*
 * Pairs a time with optional NetWorkStatusStruct data; clone makes a separate struct, while copy
 * updates the current one in place.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class NetWorkStatusValue(var time: Long, var value: NetWorkStatusStruct?) : Cloneable<NetWorkStatusValue>, Copy<NetWorkStatusValue> {
    override fun clone(): NetWorkStatusValue {
        return NetWorkStatusValue(
            this.time,
            this.value?.clone()
        )
    }

    override fun copy(a: NetWorkStatusValue) {
        this.time = a.time
        // With a null this.value only time is copied; with a null source value each string becomes
        // empty rather than null.
        this.value?.MAC_Addr = a.value?.MAC_Addr ?: ""
        this.value?.IP_Addr = a.value?.IP_Addr ?: ""
        this.value?.WiFi_RSSI = a.value?.WiFi_RSSI ?: ""
        this.value?.WiFi_Name = a.value?.WiFi_Name ?: ""
    }
}
