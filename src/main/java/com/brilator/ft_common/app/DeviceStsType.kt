package com.brilator.ft_common.app

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.global.STS
import com.brilator.ft_common.data.user.HttpResult

/**
 *  设备 STS 的类型
 */
class DeviceStsType : TypeToken<HttpResult<STS?>>()
