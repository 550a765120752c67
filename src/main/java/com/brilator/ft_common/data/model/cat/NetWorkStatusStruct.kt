/*
 * Holds network status as four nullable strings: MAC address, IP address, WiFi RSSI and WiFi name;
 * clone returns an equal new instance.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class NetWorkStatusStruct(
    var MAC_Addr: String?, var IP_Addr: String?, var WiFi_RSSI: String?,
    var WiFi_Name: String?
) : Cloneable<NetWorkStatusStruct> {
    override fun clone(): NetWorkStatusStruct {
        return NetWorkStatusStruct(this.MAC_Addr, this.IP_Addr, this.WiFi_RSSI, this.WiFi_Name)
    }
}
