/*
 * Posts a property map to the cloud properties-set endpoint, version 1.0.5.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps

suspend fun modifyVoiceLevelRes(params: Map<String, Any?>) =
    AliHttps.post(params, "/thing/properties/set", "1.0.5")
