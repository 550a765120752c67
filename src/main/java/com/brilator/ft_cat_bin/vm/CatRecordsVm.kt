/*
 * Fetches a device's cleaning records and toilet records from the server and passes them to a
 * callback. Both methods build the same query from the signed-in user id, the device serial, a
 * bind status and a time window, then send a GET on an IO coroutine tied to the ViewModel's
 * lifetime and parse the JSON reply. The callback gets the server's code with the parsed data, or
 * -1 and null. It runs on the IO dispatcher, not the main thread.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatRecordsVm: ViewModel() {

    fun getCleanRecords(sn: String, isOwner: Boolean, cb: (Int, List<CatBinCleanDto>?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // endTime is the current timestamp divided by 1000, while startTime is sent exactly as
            // getDayTimestamp(30, true) returns it.
            val endTime = DateFactory.getCurTimestamp()/1000
            val startTime = DateFactory.getDayTimestamp(30,true)
            val result = withContext(Dispatchers.IO) {
                // bindStatus is 1 when the caller owns the device and 2 otherwise.
                val param = mapOf(
                    "userId" to AppConst.get().userId,
                    "deviceName" to sn,
                    "bindStatus" to if (isOwner) 1 else 2,
                    "startTime" to startTime,
                    "endTime" to endTime
                )
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().cleanRecords,param, false)
            }

            // An empty reply, and JSON that GsonUtils cannot parse into a result, both reach the
            // callback as code -1 with null.
            if (!TextUtils.isEmpty(result)) {
                val resultData = GsonUtils.objFromJson(result, CatBinCleanResult::class.java)
                if (null != resultData) {
                    // Only the data field is passed on here, whereas getToiletRecords passes the
                    // whole result.
                    cb(resultData.code, resultData.data)
                } else {
                    cb(-1, null)
                }
            } else {
                cb(-1, null)
            }

        }

    }

    fun getToiletRecords(sn: String, isOwner: Boolean, cb: (Int, ToiletResult?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val endTime = DateFactory.getCurTimestamp()/1000
            val startTime = DateFactory.getDayTimestamp(30,true)
            val result = withContext(Dispatchers.IO) {
                val param = mapOf(
                    "userId" to AppConst.get().userId,
                    "deviceName" to sn,
                    "bindStatus" to if (isOwner) 1 else 2,
                    "startTime" to startTime,
                    "endTime" to endTime
                )
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().toiletRecords,param, false)
            }

            if (!TextUtils.isEmpty(result)) {
                val resultData = GsonUtils.objFromJson(result, ToiletResult::class.java)
                if (null != resultData) {
                    // The whole parsed ToiletResult goes to the callback, so the caller reads its
                    // fields itself.
                    cb(resultData.code, resultData)
                } else {
                    cb(-1, null)
                }
            } else {
                cb(-1, null)
            }
        }
    }
}
