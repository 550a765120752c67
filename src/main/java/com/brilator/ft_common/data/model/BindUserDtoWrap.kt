package com.brilator.ft_common.data.model

/**
 * A page of the accounts bound to a device.
 */
data class BindUserDtoWrap(
    var data: List<BindUserDto>?
)
