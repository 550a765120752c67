/*
 * Groups MMKV save, restore and clear calls on GlobalData, JHApi and AppConst for user and device
 * state. Save and clear launch on Dispatchers.IO and return at once, while restore runs on the
 * caller's thread and finishes before returning.
 */
package com.brilator.ft_common.data.global

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.user.AppConst
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SingletonStateSaver {
    fun saveUserCopyToMMKV() {
        // Each call builds a fresh scope that is not kept, so the job can't be cancelled here and
        // two calls made back to back are not ordered against each other.
        CoroutineScope(Dispatchers.IO).launch {
            GlobalData.get().saveUserCopyToMMKV()
            JHApi.get().copyToMMKV()
            AppConst.get().copyToMMKV()
        }
    }

    fun saveDeviceCopyToMMKV() {
        CoroutineScope(Dispatchers.IO).launch {
            GlobalData.get().copyDeviceInfoToMMKV()
        }
    }

    fun restoreUserInfoFromMMKV() {
        // Restores in the reverse of the save order: AppConst, then JHApi, then GlobalData.
        AppConst.get().restoreFromMMKV()
        JHApi.get().restoreFromMMKV()
        GlobalData.get().restoreUserInfoFromMMKV()
    }

    fun restoreDeviceCopyFromMMKV() {
        GlobalData.get().restoreDeviceInfoFromMMKV()
    }

    fun clearCopy() {
        CoroutineScope(Dispatchers.IO).launch {
            GlobalData.get().cleanGlobalMMKV()
            JHApi.get().clearCopy()
            AppConst.get().clearCopy()
        }
    }
}
