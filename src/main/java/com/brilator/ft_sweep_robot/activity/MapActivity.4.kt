package com.brilator.ft_sweep_robot.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    lateinit var binding: MapActivityBinding
    private var cleanModeMenu: CleanModePW? = null
    private var cleanModeMenuHeight = 0
    private var cleanModeMenuWidth = 0
    private var isFaultDialogShowing = false

    /**
     * 显示主刷或边刷故障
     *
     * @param errCode 主刷故障时等于-2401;边刷故障时等于-2402
     */
    private fun displayErrorDialog(errCode: Int) {
        var alertTitle = ""
        when (errCode) {
            -2402 -> {
                alertTitle = Res.string(R.string.side_brush_error)
            }
            -2401 -> {
                alertTitle = Res.string(R.string.main_brush_error)
            }
        }
        var msg = ""
        when (errCode) {
            -2402 -> {
                msg += Res.string(R.string.side_brush_error_alert_msg)
                msg += "\n\n"
                msg += Res.string(R.string.side_brush_replacement_suggest)
            }
            -2401 -> {
                msg += Res.string(R.string.main_brush_error_alert_msg)
                msg += "\n\n"
                msg += Res.string(R.string.main_brush_replacement_suggest)
            }
        }
        // A code other than -2401 or -2402 leaves the title empty, so no dialog is shown.
        if (!TextUtils.isEmpty(alertTitle)) {
            ToastDialog.Builder(this@MapActivity)
                .setTitleStr(alertTitle)
                .setMessageStr(msg)
                .setPositiveButton(R.string.i_have_handled_it) {
                    // 本地记录该故障已处理
                    setLocalErrorEventClosed()
                    // 隐藏本界面的故障提示
                    binding.brushErrorAlertBox.visibility = View.GONE
                    binding.brushErrorAlert.resetTextRes()
                    binding.brushErrorAlert.text = ""
                }
                .setTouchOutsideDismiss(true)
                .setAutoDismiss(true)
                .create()
                .show()
        }
    }

    /**
     * 根据故障码在界面上显示或隐藏刷子故障提示
     */
    private fun displayErrorTips(errCode: Int) {
        var alertMsg = ""
        when (errCode) {
            -2402 -> alertMsg =
                Res.string(R.string.side_brush_error_alert_tips)
            -2401 -> alertMsg = Res.string(R.string.main_brush_error_alert_tips)
        }
        // Any code other than -2401 or -2402 hides the tip box.
        if (!TextUtils.isEmpty(alertMsg)) {
            binding.brushErrorAlertBox.visibility = View.VISIBLE
            binding.brushErrorAlert.text = alertMsg
        } else {
            binding.brushErrorAlertBox.visibility = View.GONE
            binding.brushErrorAlert.text = ""
        }
    }

    /**
     * 点击我已处理后，本地记录该事件为closed
     */
    private fun setLocalErrorEventClosed() {
        val deviceDTO = curDevice()
        // With no current device, the key becomes "null_BrushError".
        val key = deviceDTO?.iotId.toString() + "_BrushError"
        val sb = MMKV.defaultMMKV().decodeString(key, "")
        if (!TextUtils.isEmpty(sb)) {
            val records = sb!!.split(",")
            // Only a record of exactly four comma-separated fields is rewritten: the first three
            // are kept and the fourth becomes "1", so "a,b,c,0" is stored as "a,b,c,1". Records of
            // any other shape are left unchanged.
            if (records.size == 4) {
                MMKV.defaultMMKV().encode(
                    key, records[0] + "," + records[1] + ","
                            + records[2] + ",1"
                )
            }
        }
    }

    /**
     * 机器故障时主动弹出对话框
     *
     * @param reasonStr 故障原因
     */
    fun showFaultReasonPopMenu(reasonStr: String, errorCode: Int) {
        // Only one fault dialog is shown at a time. Either button clears the flag so the next
        // fault can show again.
        if (isFaultDialogShowing) {
            return
        }
        isFaultDialogShowing = true
        var title = R.string.machine_malfunction
        // Error code -5058 uses the "abnormal" title; every other code uses "malfunction".
        if (errorCode == -5058) {
            title = R.string.machine_abnormal
        }
        ComDialog.Builder(this)
            .setTitle(title)
            .setMessageStr(reasonStr)
            .setErrorCode(errorCode)
            .setPositiveButton(R.string.contact_customer_service) {
                EventTracking.log(EventType.MapPage, mapOf("error_code" to "connect_services"))
                goToCustomerService(this)
                isFaultDialogShowing = false
            }
            .setNegativeButton(R.string.close) { isFaultDialogShowing = false }
            .create().show()
    }

    @SuppressLint("InflateParams")
    private fun showCleanModePopMenu() {
        // The popup is built and measured only once, then reused. The button selection state is
        // initialised only here, on first creation.
        if (cleanModeMenu == null) {
            val contentView =
                LayoutInflater.from(this).inflate(com.brilator.ft_common.R.layout.clean_mode_sel_layout, null)
            // Measuring with unspecified specs gives the content's natural size before it is
            // shown, which the positioning below depends on.
            contentView.measure(0, 0)
            cleanModeMenuHeight = contentView.measuredHeight
            cleanModeMenuWidth = contentView.measuredWidth
            cleanModeMenu = CleanModePW(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) { selectIndex, cleanModeStrRes ->
                setSelectBtn(
                    selectIndex, cleanModeStrRes
                )
            }
            val property = curDevice()?.property
            setCleanBtnSelectStatus(property)
        }

        // A background is set so that outside touches can dismiss the popup.
        cleanModeMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        cleanModeMenu?.isFocusable = true
        cleanModeMenu?.isOutsideTouchable = true
        val parent = IntArray(2)
        binding.bottomToolBar.getLocationOnScreen(parent)
        val loc = IntArray(2)
        binding.backToChargeBtn.getLocationOnScreen(loc)
        // 菜单水平居中于回充按钮，显示在底部工具栏上方15dp处
        val x = loc[0] + binding.backToChargeBtn.width / 2f - cleanModeMenuWidth / 2f
        // For example, a toolbar top at 1800, a menu height of 400 and 15dp = 45px give y = 1800 -
        // 400 - 45 = 1355.
        val y = parent[1] - cleanModeMenuHeight - DensityUtil.dip2px(this, 15f)
        cleanModeMenu?.showAtLocation(binding.container, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
    }

    /**
     * 设置蒙层透明度
     *
     * @param dim 透明度
     */
    private fun darkenBackground(dim: Float) {
        val lp = window.attributes
        lp.alpha = dim //0.0-1.0
        // The dim flag is added on every call, and the new alpha takes effect once the attributes
        // are reassigned.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }
}
