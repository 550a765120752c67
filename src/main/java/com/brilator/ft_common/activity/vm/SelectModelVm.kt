/*
 * Posts a product-info request and a QR-bind request through AliHttps, each in its own coroutine,
 * and passes the reply's code and message to the caller's callback.
 */
package com.brilator.ft_common.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.launch

class SelectModelVm : ViewModel() {

    fun queryConfigModel(cb: (Int, String) -> Unit) {
        // The coroutine belongs to viewModelScope, which is cancelled when the view model is
        // cleared, so cb may never run for a request still pending then.
        viewModelScope.launch {
            val params = mapOf<String, Any>("productStatusEnv" to "release")
            AliHttps.post(params, "/thing/productInfo/getByAppKey", "1.1.7").apply {
                cb(this.code, this.msg)
            }
        }
    }

    fun bindDeviceByQr(qrStr: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf<String, Any>("qrKey" to qrStr)
            AliHttps.post(params, "/uc/scanBindByShareQrCode", "1.0.8").apply {
                cb(this.code, this.msg)
            }
        }
    }
}
