/*
 * Holds four integer motor readings, current and ADC for the bucket and door motors; clone returns
 * a new instance with the same values.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class MotorMonitorStruct(
    var bucketCurrent: Int,
    var bucketMotorAdc: Int,
    var doorMotorCurrent: Int,
    var doorMotorADC: Int
) : Cloneable<MotorMonitorStruct> {
    override fun clone(): MotorMonitorStruct {
        return MotorMonitorStruct(
            this.bucketCurrent,
            this.bucketMotorAdc,
            this.doorMotorCurrent,
            this.doorMotorADC
        )
    }
}
