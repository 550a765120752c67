/*
 * One pedestrian point: an id with x and y coordinates; clone copies all three fields.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

/**
 * 行人轮廓数据
 */
data class PedestrianDetectionDto(var id: Int, var x: Int, var y: Int) : Cloneable<PedestrianDetectionDto> {
    override fun clone(): PedestrianDetectionDto {
        return PedestrianDetectionDto(id, x, y)
    }

}
