/*
 * Sends an analytics event to Umeng only after GlobalData reports Umeng initialized, but always
 * writes the event name and its params as JSON to logcat.
 */
package com.brilator.ft_common.util.kt_util

import android.util.Log
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.GsonUtils
import com.umeng.analytics.MobclickAgent

/**********************************
 * 事件记录工具：友盟初始化后上报事件，同时输出到本地日志
 *********************************/
object EventTracking {

    fun log(eventType: EventType, params: Map<String, String>) {
        // Events logged before Umeng init reach only logcat; nothing queues them for later upload.
        if (GlobalData.get().isUMInit) {
            MobclickAgent.onEvent(MainApplication.getInstance(), eventType.typeName, params)
        }
        Log.d("EventTrack", "事件名:${eventType.typeName} , 事件参数:${GsonUtils.objToJson(params)}")
    }

}
