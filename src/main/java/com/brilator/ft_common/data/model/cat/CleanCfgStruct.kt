/*
 * Mutable cleaning configuration record; clone builds a new instance from its three current field
 * values.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class CleanCfgStruct(var cleanType: Int, var cleanParam: Int, var active: Int) :
    Cloneable<CleanCfgStruct> {

    override fun clone() = CleanCfgStruct(cleanType, cleanParam, active)

}
