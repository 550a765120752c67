package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.util.GsonUtils
import kotlinx.coroutines.launch

class MapEditVm : ViewModel() {

    fun setArrayInfoArray(
        areaInfo: AreaInfoProperty?,
        cb: (code: Int, msg: String) -> Unit
    ) {
        // The value is a one-element list holding the JSON string. A null areaInfo is replaced by
        // an empty string first.
        val outParams = mapOf(
            "AreaInfoArray" to listOf(
                GsonUtils.objToJson(areaInfo ?: "")
            )
        )
        viewModelScope.launch {
            setArrayInfoArrayJob(cb, outParams)
        }
    }
}
