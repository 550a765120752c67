/*
 * Holds a user's settings, here whether logging is enabled.
 */
package com.brilator.neakasa.data.model.oss.version_control

data class UserConfigBean(
        var logEnable: Boolean
)
