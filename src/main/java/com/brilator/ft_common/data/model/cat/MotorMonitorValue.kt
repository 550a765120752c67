/*
 * Pairs a time with optional MotorMonitorStruct readings; clone builds a separate struct through
 * MotorMonitorStruct.clone.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class MotorMonitorValue(var time: Long, var value: MotorMonitorStruct?) : Cloneable<MotorMonitorValue>, Copy<MotorMonitorValue> {
    override fun clone(): MotorMonitorValue {
        return MotorMonitorValue(
            this.time,
            this.value?.clone()
        )
    }

    override fun copy(a: MotorMonitorValue) {
        this.time = a.time
        // Readings are written into the existing struct, so only time changes when this.value is
        // null; a null source struct sets every reading to 0.
        this.value?.bucketCurrent = a.value?.bucketCurrent ?: 0
        this.value?.bucketMotorAdc = a.value?.bucketMotorAdc ?: 0
        this.value?.doorMotorCurrent = a.value?.doorMotorCurrent ?: 0
        this.value?.doorMotorADC = a.value?.doorMotorADC ?: 0
    }
}
