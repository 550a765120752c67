/*
 * Timeout check for the progress loop. Once elapsed time passes the task's window, it stops
 * discovery and shows either the not-found screen or the error screen.
 */
package com.brilator.neakasa.activity.pair_device

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr

class UpdateProgressTimeoutAction(
    private val currentElapse: Long,
    private val task: WifiPairingActivity.UpdateProgressTask,
    private val activity: WifiPairingActivity,
) : () -> Unit {

    override fun invoke() {
        // With stateTime 1000 and duration 60000, a currentElapse of 60001 or more times out;
        // exactly 61000 does not.
        if ((currentElapse > (task.stateTime + task.duration))) {
            // Once the flag is set, later timeouts return early, so this runs only once.
            if (activity.isLoopCancelOrExpired) return
            activity.isLoopCancelOrExpired = true
            if (!activity.isDiscoveryStopped) {
                LocalDeviceMgr.getInstance().stopDiscovery()
                activity.isDiscoveryStopped = true
            }
            // The not-found screen is shown only at step 0 with no matching device collected.
            if ((activity.stepAdapter?.currentStep ?: -1) == 0
                && activity.iotDevices.isEmpty()) {
                activity.showNotFoundDeviceFragment()
            } else {
                activity.showErrorFragment(true)
            }
        }
    }
}
