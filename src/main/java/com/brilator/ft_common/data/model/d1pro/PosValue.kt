package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

/**
 * Where a piece of furniture stands on the map (map cells).
 */
data class PosValue(var x: Int?, var y: Int?) : Cloneable<PosValue> {
    override fun clone(): PosValue = copy()
}
