/*
 * One furniture entry with id, type, status, remaining time and position; clone also clones the
 * position when present.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class FurnitureDto(
    var id: Int,
    var type: Int,
    var status: Int,
    var remain_time: Int,
    var pos: PosValue?
) : Cloneable<FurnitureDto> {
    override fun clone(): FurnitureDto {
        return FurnitureDto(id, type, status, remain_time, pos?.clone())
    }
}
