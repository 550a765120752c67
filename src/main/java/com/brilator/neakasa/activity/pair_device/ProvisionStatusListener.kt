/*
 * Reacts to the Wi-Fi connection outcome. On success it finishes the device connection unless the
 * hotspot path is active; on failure it clears that flag and shows the hotspot screen on the UI
 * thread.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.util.wifiutils.wifiConnect.ConnectionErrorCode
import com.brilator.neakasa.util.wifiutils.wifiConnect.ConnectionSuccessListener

class ProvisionStatusListener(
    private val activity: WifiPairingActivity,
) : ConnectionSuccessListener {

    override fun success() {
        //连上wifi但当前非往设备热点方向走，则不处理
        if (!activity.isHotspotConnect) activity.connectDeviceAndWriteDataSuccess()
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        activity.apply {
            isHotspotConnect = false
            handler?.runOnUi { showHotspotFragment() }
        }
    }
}
