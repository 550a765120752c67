/*
 * Captures HttpResult<STS> as a full generic type so Gson can deserialize that wrapped reply.
 */
package com.brilator.ft_sweep_robot.vm

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.global.STS
import com.brilator.ft_common.data.user.HttpResult

class DeviceStsType : TypeToken<HttpResult<STS>>() {
}
