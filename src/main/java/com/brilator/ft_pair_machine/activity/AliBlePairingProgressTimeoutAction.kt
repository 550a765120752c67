/*
 * Checks for a progress timeout. Once currentElapse passes the task's startTime plus duration, it
 * stops discovery if still running. It then shows the not-found screen if still on step 0 with no
 * devices, otherwise the error screen.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr

class AliBlePairingProgressTimeoutAction(
    private val currentElapse: Long,
    private val task: AliBlePairingActivity.UpdateProgressTask,
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        checkElapsed()
    }

    private fun checkElapsed() {

        if (currentElapse > task.startTime + task.duration) {
            // This flag makes the branch run once, even when later ticks are also past the
            // deadline.
            if (!activity.isLoopCancelOrExpired) {
                activity.isLoopCancelOrExpired = true

                if (!activity.isDiscoveryStopped) {
                    LocalDeviceMgr.getInstance().stopDiscovery()
                    activity.isDiscoveryStopped = true
                }

                if (activity.stepAdapter?.currentStep ?: -1 == 0 && activity.iotDevices.isEmpty()) {
                    activity.showNotFoundDeviceFragment()
                } else {
                    activity.showErrorFragment(true)
                }
            }
        }
    }
}
