/*
 * Fetches product info for the app key by posting to the cloud. It passes the raw response code
 * and body to a callback.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectModelVm : ViewModel() {
    fun queryConfigModel(cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            // with() does not switch dispatcher; the request runs in the launching scope's context
            with(Dispatchers.IO) {
                // Always requests the release product environment, and callers have no parameter
                // to choose another.
                val args = mapOf("productStatusEnv" to "release")
                AliHttps.post(args, "/thing/productInfo/getByAppKey", "1.1.5")
            }.let {
                // The callback runs on viewModelScope's dispatcher and receives the HTTP code and
                // body unparsed.
                cb.invoke(it.code, it.msg)
            }
        }
    }
}
