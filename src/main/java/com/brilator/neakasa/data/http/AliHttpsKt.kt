/*
 * Top-level helpers for the Ali HTTP layer: token lookup, a device online check, a toast shortcut
 * and a network check; JvmName keeps their Java class name AliHttpsKt.
 */
@file:JvmName("AliHttpsKt")

package com.brilator.neakasa.data.http

import android.app.Application
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.brilator.neakasa.R
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.util.PingTool
import com.brilator.neakasa.util.multi_language.Res

/**
 * Returns null before GlobalData marks the Ali SDK initialised or when no credential manager
 * instance is available; otherwise it returns the manager's current token.
 */
fun checkIotToken(): String? {
    if (!GlobalData.get().isAliInit) {
        return null
    }
    val manager =
        IoTCredentialManageImpl.getInstance(AApplication.getInstance() as Application?)
            ?: return null
    // 先获取一次凭证信息
    manager.ioTCredential
    return manager.ioTToken
}

/**
 * Declared on a nullable receiver, so a null device counts as unknown status; only status 1 counts
 * as online, and every false result shows a centered toast first.
 */
fun IotDeviceDTO?.isSpecificMachineOnline(view: View): Boolean {
    val status = this?.status
    if (status == null) {
        GlobalToast.get().showToast(Res.string(R.string.unknown_status), Toast.LENGTH_SHORT, Gravity.CENTER)
        return false
    }
    if (status != 1) {
        // 设备不在线
        GlobalToast.get().showToast(Res.string(R.string.offline), Toast.LENGTH_SHORT, Gravity.CENTER)
        return false
    }
    return true
}

/**
 * JvmOverloads lets Java callers omit duration, which then defaults to Toast.LENGTH_SHORT.
 */
@JvmOverloads
fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) = run { GlobalToast.get().showToast(text, duration) }

fun checkNetwork(): Boolean = PingTool.get().networkConnect
