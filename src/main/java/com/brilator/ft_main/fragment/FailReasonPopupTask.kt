/*
 * A deferred UI step that has the fragment show the error dialog for the held ErrorDto and the
 * device, which may be null.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.global.ErrorDto
import com.brilator.ft_common.data.model.IotDeviceDTO

internal class FailReasonPopupTask(
    private val fragment: HomeFragment,
    private val errorDto: ErrorDto,
    private val iotDevice: IotDeviceDTO?
) : () -> Unit {

    override fun invoke() {
        fragment.popupErrorDialog(errorDto, iotDevice)
    }
}
