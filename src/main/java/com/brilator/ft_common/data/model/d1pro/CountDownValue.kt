/*
 * Countdown entries plus a room total remaining time; clone clones each entry, and an empty list
 * comes back null.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class CountDownValue(var CountDown: List<CountDownDto>?, var RoomTotalRemainTime: Int?) : Cloneable<CountDownValue> {
    override fun clone(): CountDownValue {
        return CountDownValue(copyCountDownDto(CountDown), RoomTotalRemainTime)
    }
}
