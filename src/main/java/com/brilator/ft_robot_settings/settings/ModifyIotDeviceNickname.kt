/*
 * Renames the current device by running the nickname request off the main thread, then refreshes
 * its properties.
 */
package com.brilator.ft_robot_settings.settings

import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun renameDevice(newName: String) {
    val result = withContext(Dispatchers.IO) {
        modifyIotDeviceNicknameRequest(newName)
    }
    // Only code 200 triggers the refresh; any other code is dropped without notice to the caller.
    if (result.code == 200) {
        DeviceCtrl.get().getProperty()
    }
}
