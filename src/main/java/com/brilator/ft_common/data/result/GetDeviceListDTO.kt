package com.brilator.ft_common.data.result

import com.brilator.ft_common.data.model.IotDeviceDTO

/**
 * The gateway's list of devices bound to the user ("data" of the reply).
 */
data class GetDeviceListDTO(
    val data: List<IotDeviceDTO>
)
