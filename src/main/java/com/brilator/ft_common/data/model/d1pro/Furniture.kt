/*
 * Timestamped furniture reading, built like CountDown: clone makes an independent instance, and
 * copy overwrites this one's fields from another reading.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class Furniture(var time: Long, var value: FurnitureValue?) : Cloneable<Furniture>, Copy<Furniture> {
    override fun clone(): Furniture {
        return Furniture(time, value?.clone())
    }

    override fun copy(a: Furniture) {
        time = a.time
        // Skipped when this value is null, so only time changes; an empty source list becomes
        // null.
        value?.Furniture = copyFurnitureDto(a.value?.Furniture)
        value?.FurnCleanRemainTime = a.value?.FurnCleanRemainTime
    }

}
