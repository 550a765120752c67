package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.model.IotDeviceDTO

/**
 * 查询设备数据
 */
suspend fun queryPropertyRes(dto: IotDeviceDTO): AliResult =
    AliHttps.post(
        mapOf("iotId" to dto.iotId),
        "/thing/properties/get", "1.0.4"
    )
