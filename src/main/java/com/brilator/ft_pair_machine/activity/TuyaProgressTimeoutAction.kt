/*
 * Decides how pairing ends once the progress task's time window has passed, using the shared
 * isLoopCancelOrExpired flag.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData

internal class TuyaProgressTimeoutAction(
    private val currentElapse: Long,
    private val task: TuyaWifiPairingActivity.UpdateProgressTask,
    private val activity: TuyaWifiPairingActivity
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            // 进度到达规定的时间后自动结束
            if (currentElapse > task.startTime + task.duration) {
                if (isLoopCancelOrExpired) {
                    return
                }
                // The flag is set before any screen is shown, so later invocations return early
                // and one outcome screen is shown.
                isLoopCancelOrExpired = true
                // A null stepAdapter counts as not step 0, so it takes the error path. The
                // not-found screen appears only at step 0 with no iot devices.
                if (stepAdapter?.currentStep != 0 || iotDevices.isNotEmpty()) {
                    GlobalData.get().pairStepError.append("WIFI配网超时")
                    GlobalData.get().pairStepError.append('\n')
                    showErrorFragment(true)
                } else {
                    showNotFoundDeviceFragment()
                }
            }
        }
    }
}
