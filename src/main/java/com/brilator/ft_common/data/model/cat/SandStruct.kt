/*
 * Mutable sand reading; clone returns a new instance holding the same three Int values,
 * independent of the source.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class SandStruct(
                          var percent: Int,
                          var level: Int,
                          var sand: Int
) : Cloneable<SandStruct> {
    override fun clone(): SandStruct {
        return SandStruct(percent, level, sand)
    }
}
