/*
 * Pairs a Long time with a nullable string value; both can change after construction.
 */
package com.brilator.neakasa.data.model.iot_property

data class AreaInfo(
    var time: Long,
    var value: String?

)
