/*
 * Wraps an optional area-info property as a one-element JSON list under AreaInfoArray and passes
 * it, with the callback, to the array-info job.
 */
package com.brilator.ft_sweep_robot.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.launch

class MapEditVm : ViewModel() {

    fun setArrayInfoArray(
        areaInfo: AreaInfoProperty?,
        cb: (code: Int, msg: String) -> Unit
    ) {
        val outParams = mapOf(
            "AreaInfoArray" to listOf(
                GsonUtils.objToJson(areaInfo ?: "")
            )
        )
        // The job is cancelled if this ViewModel is cleared before it finishes.
        viewModelScope.launch {
            setArrayInfoArrayJob(outParams.getValue("AreaInfoArray"), cb)
        }
    }
}
