/*
 * Serializable automatic-cleaning settings whose fields default to false or zero.
 */
package com.brilator.ft_common.data.model.cat

import java.io.Serializable

data class AutoCleanDTO(
    var smartMode: Boolean = false,
    var cleanAfter: Int = 0,
    var repeatMode: Boolean = false,
    var repeatInterval: Int = 0
) : Serializable
