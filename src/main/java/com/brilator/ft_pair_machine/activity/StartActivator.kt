/*
 * Extension on the pairing activity that starts multi-mode activation and, on success, fetches the
 * current home's room and adds the new device to it through StartPairingRoomCallback. An
 * activation failure or a null room each append a message to GlobalData's shared pairStepError
 * buffer, then run a failure action on the UI thread via handler. stopActivator is called with the
 * activity's uuid in both the success and failure paths.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.tuya.TuYaUser
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IMultiModeActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.MultiModeActivatorBean

// Runs Tuya multi-mode pairing, then puts the paired device into the home's room.
fun TuyaWifiPairingActivity.startActivator(bean: MultiModeActivatorBean) {
    ThingHomeSdk.getActivator().newMultiModeActivator()
        .startActivator(bean, object : IMultiModeActivatorListener {
            override fun onSuccess(deviceBean: DeviceBean) {
                // Room lookup is asynchronous, so on success the activator is only stopped once
                // the room answer arrives.
                TuYaUser.get().getRoom(TuYaUser.get().getHomeId()) { roomBean ->
                    ThingHomeSdk.getActivator().newMultiModeActivator().stopActivator(uuid)
                    if (roomBean != null) {
                        val mRoomDevice = ThingHomeSdk.newRoomInstance(roomBean.roomId)
                        mRoomDevice.addDevice(deviceBean.devId, StartPairingRoomCallback(this@startActivator,deviceBean))
                    } else {
                        GlobalData.get().apply {
                            pairStepError
                                .append("Tuya获取房间失败")
                                .append('\n')
                        }
                        // If handler is null, no failure action runs, but the error text is still
                        // recorded.
                        handler?.runOnUi {
                            TuyaRoomLookupFailureAction(this@startActivator)()
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String, handle: Any) {
                ThingHomeSdk.getActivator().newMultiModeActivator().stopActivator(uuid)
                GlobalData.get().apply {
                    pairStepError
                        .append("Tuya配网失败，code:$code, msg:$msg")
                        .append('\n')
                }
                handler?.runOnUi {
                    TuyaActivatorFailureAction(this@startActivator)()
                }
            }
        })
}
