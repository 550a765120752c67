/*
 * Converts the first raw map string of a device into MapData, or returns null.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.model.iot_property.MapBean
import com.brilator.ft_common.data.model.iot_property.MapData
import com.brilator.ft_common.util.GsonUtils

/**
 * map字符串转MapData
 */
private fun parseDevMap(devMapArr: List<String>?): MapData? = if (!devMapArr.isNullOrEmpty() && !devMapArr[0].isNullOrEmpty()) {
    // Escaped quotes such as \" become plain quotes before Gson parsing; later list entries are
    // ignored.
    GsonUtils.objFromJson(devMapArr[0].replace("\\\"", "\""), MapBean::class.java)?.data
} else {
    null
}
