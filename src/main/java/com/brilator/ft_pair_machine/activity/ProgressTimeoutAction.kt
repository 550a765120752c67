/*
 * Handles a progress tick at time currentElapse. Once the task's window has passed, it ends the
 * pairing loop a single time. It stops discovery if still running, then shows either a not-found
 * page or a logged timeout error.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.brilator.ft_common.data.global.GlobalData

internal class ProgressTimeoutAction(
    private val currentElapse: Long,
    private val task: WifiPairingActivity.UpdateProgressTask,
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        // The check is strictly greater, so with startTime 1000 and duration 60000 it fires at
        // 61001 but not at 61000.
        if (currentElapse > task.startTime + task.duration) {
            // The flag makes later ticks return early, so discovery stop and the fragment run
            // once.
            if (activity.isLoopCancelOrExpired) return
            activity.isLoopCancelOrExpired = true
            if (!activity.isDiscoveryStopped) {
                LocalDeviceMgr.getInstance().stopDiscovery()
                activity.isDiscoveryStopped = true
            }
            // Only step 0 with no filtered devices counts as "not found". Every other case is
            // logged as a timeout.
            if (activity.stepAdapter?.currentStep == 0 && activity.iotDevices.isEmpty()) {
                activity.showNotFoundDeviceFragment()
            } else {
                    val errorMessage = StringBuilder()
                    errorMessage.append("WIFI配网超时")
                    errorMessage.append('\n')
                    GlobalData.get().pairStepError.append(errorMessage)
                activity.showErrorFragment(true)
            }
        }
    }
}
