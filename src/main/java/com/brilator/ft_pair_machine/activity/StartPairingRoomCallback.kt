/*
 * Result callback that, on success, records the device's id on the activity and then shows the
 * success fragment on the UI thread. On error, it appends the code and message to the global
 * pair-step log and shows the error fragment.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

class StartPairingRoomCallback(
    private val activity: TuyaWifiPairingActivity,
    private val deviceBean: DeviceBean
) : IResultCallback {
    override fun onSuccess() {
        with(activity) {
            // Assigned on the calling thread before the UI update is posted.
            pairDeviceId = deviceBean.devId
            // With a null handler, the UI update is skipped without error.
            handler?.runOnUi {
                showSuccessFragment()
            }
        }
    }

    override fun onError(code: String?, error: String?) {
        with(activity) {
            // Either code or error may be null and is then written as the text null.
            GlobalData.get().pairStepError.append("EZ添加进房间失败，code:$code, msg:$error")
            GlobalData.get().pairStepError.append('\n')

            handler?.runOnUi {
                showErrorFragment(true)
            }
        }
    }
}
