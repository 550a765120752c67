/*
 * One countdown entry with id, name, status and remaining time; clone copies every field into a
 * new instance.
 */
package com.brilator.ft_common.data.model.d1pro

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class CountDownDto(
        var id: Int,
        var name: String?,
        var status: Int,
        var remain_time: Int
) : Cloneable<CountDownDto> {
    override fun clone(): CountDownDto {
        return CountDownDto(id, name, status, remain_time)
    }
}
