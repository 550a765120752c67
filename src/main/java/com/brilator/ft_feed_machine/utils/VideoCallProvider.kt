/*
 * Hooks the call SDK's UI launch: the call and its target id travel in the intent extras to
 * CameraVideoCallActivity, which is started from the application context.
 */
package com.brilator.ft_feed_machine.utils

import android.content.Intent
import android.os.Bundle
import com.brilator.ft_feed_machine.ptz_control.CameraVideoCallActivity
import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.call.module.api.ui.ICallInterfaceProvider
import com.calverex.smart.sdk.ThingSdk

class VideoCallProvider : ICallInterfaceProvider {
    override fun launchUI(call: ThingCall) {
        // 启动 UI

        val bundle = Bundle()
        bundle.putParcelable("thing_call", call)
        bundle.putString("intent_devId", call.targetId)
        val intent = Intent(ThingSdk.getApplication().applicationContext, CameraVideoCallActivity::class.java)
        intent.putExtras(bundle)
        // Starting from the application context requires a new task, and the call screen is also
        // excluded from recents.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        ThingSdk.getApplication().applicationContext.startActivity(intent)
    }
}
