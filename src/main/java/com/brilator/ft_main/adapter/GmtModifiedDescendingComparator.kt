/*
 * Orders devices by gmtModified read as a number, largest first. An empty value counts as 0, and a
 * non-numeric one makes toLong throw.
 */
package com.brilator.ft_main.adapter

import android.text.TextUtils
import com.brilator.ft_common.data.model.IotDeviceDTO

//比较器，基于gmtModified进行降序排列
class GmtModifiedDescendingComparator : Comparator<IotDeviceDTO> {
    override fun compare(p0: IotDeviceDTO, p1: IotDeviceDTO): Int {
        val d1 = p1.gmtModified.takeIf { !TextUtils.isEmpty(it) } ?: "0"
        val d2 = p0.gmtModified.takeIf { !TextUtils.isEmpty(it) } ?: "0"
        return d1.toLong().compareTo(d2.toLong())
    }
}
