/*
 * Timestamped pedestrian point list; clone and copy both store per-entry clones.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class PedestrianDetection(var time: Long, var value: List<PedestrianDetectionDto>?) : Cloneable<PedestrianDetection>, Copy<PedestrianDetection> {
    override fun clone(): PedestrianDetection {
        return PedestrianDetection(time, copyPedestrian(value))
    }

    override fun copy(a: PedestrianDetection) {
        time = a.time
        // Reassigned rather than filled in, so a null value here still gets the copy; an empty
        // source list becomes null.
        value = copyPedestrian(a.value)
    }
}
