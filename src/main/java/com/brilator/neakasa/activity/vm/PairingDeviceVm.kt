package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PairingDeviceVm : ViewModel() {
    /**
     * The callback gets the response code and body unparsed; it never runs if the ViewModel is
     * cleared first.
     */
    fun checkToken(token: String, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            // with() does not switch dispatcher; the request runs in the launching scope's context
            with(Dispatchers.IO) {
                val args = mapOf("token" to token)
                AliHttps.post(args, "/awss/token/check", "1.0.10")
            }.let {
                cb.invoke(it.code, it.msg)
            }
        }
    }

    /**
     * Same unparsed callback contract as checkToken.
     */
    fun bindDeviceByToken(productKey: String, deviceName: String, token: String, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            // with() does not switch dispatcher; the request runs in the launching scope's context
            with(Dispatchers.IO) {
                val args = mapOf("productKey" to productKey, "deviceName" to deviceName, "token" to token)
                AliHttps.post(args, "/awss/token/user/bind", "1.0.8")
            }.let {
                cb.invoke(it.code, it.msg)
            }
        }
    }
}
