/*
 * Furniture entries plus a clean remaining time; clone clones each entry, and an empty list comes
 * back null.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class FurnitureValue(var Furniture: List<FurnitureDto>?, var FurnCleanRemainTime: Int?) : Cloneable<FurnitureValue> {
    override fun clone(): FurnitureValue {
        return FurnitureValue(copyFurnitureDto(Furniture), FurnCleanRemainTime)
    }
}
