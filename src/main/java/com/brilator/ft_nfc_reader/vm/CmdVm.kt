/*
 * Wraps the command and command-function server endpoints so that a screen can call them and get
 * each raw response string back through a callback. Every method looks up its URL from JHApi,
 * starts a coroutine in viewModelScope, runs the blocking HTTP call on Dispatchers.IO, and then
 * passes the result to cb back on the scope's main dispatcher. Queries use GET and changes use
 * POST. The class holds no state, so calls are independent and their callbacks may arrive in any
 * order.
 */
package com.brilator.ft_nfc_reader.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CmdVm : ViewModel() {

    //设置 指令 添加
    fun addCmd(params: Map<String, Any>, cb: (String) -> Unit) {
        // The URL is resolved on the calling thread before the coroutine starts; only the request
        // itself moves to the IO pool.
        val url = JHApi.get().addCmd()
        // viewModelScope is cancelled when the ViewModel is cleared, so a request still running at
        // that point never reaches cb.
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) { HttpRequest.get().sentPostV2(url, params, true) }
            // cb runs on the main dispatcher with the unparsed response, so callers can update UI
            // directly but must parse the string themselves.
            cb(res)
        }
    }

    //设置 指令 判断是否存在
    fun queryCmdExist(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().isCmdExist()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) { HttpRequest.get().sentGetV2(url, params, true) }
            cb(res)
        }
    }

    //设置 指令 修改
    fun updateCmd(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().updateCmd()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) { HttpRequest.get().sentPostV2(url, params, true) }
            cb(res)
        }
    }

    //设置 指令 列表
    fun getCmdList(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().getCmdList()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(url, params, true)
            }
            cb(res)
        }
    }

    //设置 指令 删除
    fun deleteCmd(cmdId: Int, cb: (String) -> Unit) {
        // Only the single id is sent, for example cmdId 7 becomes {"id": 7}.
        val params = mapOf("id" to cmdId)
        val url = JHApi.get().deleteCmd()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(url, params, true)
            }
            cb(res)
        }
    }

    //设置 指令 调用插件功能实现
    fun callWidgetCmd(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().callWidgetCmd()
        viewModelScope.launch {
            // This is the only call here that passes false as the third argument to sentPostV2;
            // every other method passes true.
            val res = withContext(Dispatchers.IO) { HttpRequest.get().sentPostV2(url, params, false) }
            cb(res)
        }
    }

    fun addCmdFunc(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().addCmdFunc()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(url, params, true)
            }
            cb(res)
        }
    }

    fun getCmdFuncList(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().getCmdFuncList()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) { HttpRequest.get().sentGetV2(url, params, true) }
            cb(res)
        }
    }

    fun deleteCmdFunc(funcIds: String, cb: (String) -> Unit) {
        // funcIds is passed through unchanged under the "id" key.
        val params = mapOf("id" to funcIds)
        val url = JHApi.get().deleteCmdFunc()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(url, params, true)
            }
            cb(res)
        }
    }


    fun updateCmdFunc(params: Map<String, Any>, cb: (String) -> Unit) {
        val url = JHApi.get().updateCmdFunc()
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(url, params, true)
            }
            cb(res)
        }
    }

}
