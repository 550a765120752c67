/*
 * Timestamped countdown reading; clone makes an independent instance, and copy overwrites this
 * one's fields from another reading.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class CountDown(var time: Long, var value: CountDownValue?) : Cloneable<CountDown>, Copy<CountDown> {

    override fun clone(): CountDown {
        return CountDown(time, value?.clone())
    }

    override fun copy(a: CountDown) {
        time = a.time
        // Skipped when this value is null, so only time changes; an empty source list is stored as
        // null.
        value?.CountDown = copyCountDownDto(a.value?.CountDown)
        value?.RoomTotalRemainTime = a.value?.RoomTotalRemainTime
    }

}
