/*
 * Holds a do-not-disturb setting; clone returns a new instance with the same four field values,
 * sharing the weekRept string.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class DNDStruct(
    var active: Int,
    var startTime: Int,
    var endTime: Int,
    var weekRept: String?
) : Cloneable<DNDStruct> {
    override fun clone(): DNDStruct {
        return DNDStruct(this.active, this.startTime, this.endTime, this.weekRept)
    }
}
