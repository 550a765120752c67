/*
 * Stores and reads each user's last notification time in ACache, under the key
 * "AppNotifyLastTime_<aliUserId>", so id 42 gives "AppNotifyLastTime_42". With no user, updateLast
 * writes nothing and getLastNotifyTime returns 0.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.ACache

import kotlin.LazyThreadSafetyMode

class DeviceMsgManager private constructor() {

    fun updateLast(time : Long) {
        val userObj = GlobalData.get().user
        var openId = userObj?.userInfo?.aliUserId?:-1
        if (openId == -1) return
        val format = String.format("%s_%d", "AppNotifyLastTime", openId)
        ACache.get().writeLongAsync(format,time)
    }

    fun getLastNotifyTime(): Long {
        val userObj = GlobalData.get().user
        var openId = userObj?.userInfo?.aliUserId?:-1
        if (openId == -1) return 0
        val format = String.format("%s_%d", "AppNotifyLastTime", openId)
        return ACache.get().readLong(format)
    }
    companion object {
        fun get() = obj
        private val obj: DeviceMsgManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceMsgManager()
        }
    }

}
