package com.brilator.ft_common.data.model.oss.version_control

/**
 * logEnable is a var, so a pulled config can be changed in place.
 */
data class UserConfigBean(
    var logEnable : Boolean
)
