package com.brilator.ft_sweep_robot.d1_pro

import android.os.Build
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper
import com.tencent.mmkv.MMKV
import org.json.JSONException
import org.json.JSONObject

class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    lateinit var binding: D1MapActivityBinding

    private var vm: MapActivityVm? = null

    private var cleanModeMenu: CleanModePW? = null
    private var cleanModeMenuHeight = 0
    private var cleanModeMenuWidth = 0

    var cleanParaFragment: CleanParaFragment? = null

    private var isFaultDialogShowing = false
    var isRequesting = false

    var errorCode: Int? = null
    var lastErrorTime = 0L

    /**
     * Status 1 sets the wind power and status 2 sets the water level, each to status2. Any other
     * status does nothing.
     */
    private fun setWindOrWater(rbId: Int, status: Int, status2: Int, pro: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }

        if (status == 1) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
            pro.visibility = View.VISIBLE
            vm?.setWindPower(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    // A non-200 reply puts the controls back to the device's reported values.
                    if (errCode != 200) {
                        updateCleanParameter()
                    }
                }
            }
        } else if (status == 2) {
            //mop
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_water"))
            val mopStatus = curDevice()?.property?.mop?.value ?: 0
            // A missing mop value counts as not fitted. The fragment is reset to the current wind
            // and water values and no request is sent.
            if (mopStatus == 0) {
                val p = curDevice()?.property
                val windStatus = p?.windPower?.value ?: 0
                val waterStatus = p?.water?.value ?: 0
                cleanParaFragment?.updateValue(windStatus, waterStatus)
                showToast(Res.string(R.string.mop_not_enable))
                return
            }
            pro.visibility = View.VISIBLE
            vm?.setWater(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateCleanParameter()
                    }
                }
            }
        }
    }

    /**
     * Same flow as setWindOrWater, but status 2 sets the mop clean mode and the refresh goes
     * through updateDavidCleanParameter.
     */
    private fun setMopModeAndWind(rbId: Int, status: Int, status2: Int, pro: View) {
        if (!isMachineOnline()) {
            updateDavidCleanParameter()
            return
        }
        if (status == 1) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
            pro.visibility = View.VISIBLE
            vm?.setWindPower(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateDavidCleanParameter()
                    }
                }
            }
        } else if (status == 2) {
            pro.visibility = View.VISIBLE
            vm?.setMopCleanMode(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateDavidCleanParameter()
                    }
                }
            }
        }
    }

    /**
     * 点击开关灯的按钮方法
     */
    private fun switchLed() {
        // Ignores taps while a light request is in flight. The flag is cleared on the UI thread
        // when the callback arrives.
        if (isRequesting) {
            return
        }
        // A missing ledSwitch value counts as off, so a tap turns the light on.
        val status = curDevice()?.property?.ledSwitch?.value == 1
        val des = !status
        // When the device is offline, the controls are reset to the device's current state and no
        // request is sent.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        isRequesting = true
        if (!status) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_on"))
        } else {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_off"))
        }
        vm?.setLight(des) { errCode, _ ->
            handler?.runOnUi {
                isRequesting = false
                if (errCode != 200) {
                    updateCleanParameter()
                }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Cleared first so repeated prepare calls do not add the item twice.
        menu?.clear()
        menu?.apply {
            ThemeHelper.textPrimaryColor.let { color->
                add(Menu.NONE, R.id.device_menu, 1, Res.string(R.string.more_settings)).apply {
                    setIcon(ResourceWrapper.get().getDrawable(R.drawable.ic_set))
                    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    // iconTintList needs API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        iconTintList = DrawableUtils.createColorStateList(color)
                    }
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.device_menu -> {
                ARouter.getInstance().build("/settings/settings").navigation(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getLatestFailReason() {
        vm?.getErrorTimeLineEvent { code, msg ->
            if (code == 200) {
                if (msg.isNotEmpty()) {
                    //查询最大eventCode及时间戳
                    val maxErrorEvent = msg.filter {
                        try {
                            val errorMsg = JSONObject(it.eventBody)
                            val errorCode = errorMsg.optInt("ErrorCode", 0)
                            val eventCode = errorMsg.optInt("EventCode", 0)
                            JHError.filterErrorCode(errorCode) || JHError.filterEventCode(eventCode)
                        } catch (e: JSONException) {
                            false
                        }
                    }.maxByOrNull {
                        it.timestamp
                    }
                    if (maxErrorEvent?.timestamp != null) {
                        try {
                            val errorMsg = JSONObject(maxErrorEvent.eventBody)
                            errorCode = errorMsg.optInt("ErrorCode", 0)
                            // An ErrorCode of 0 falls back to the EventCode.
                            if (errorCode == 0) {
                                errorCode = errorMsg.optInt("EventCode", 0)
                            }
                            lastErrorTime = maxErrorEvent.timestamp
                        } catch (e: JSONException) {
                            // If parsing fails here, both values are reset so nothing is stored
                            // below.
                            errorCode = 0
                            lastErrorTime = 0
                        }
                        if (errorCode != 0 && lastErrorTime != 0L) {
                            // Stores the newest alerted error time for each device. It is only
                            // written when the new time is later, so the stored value never goes
                            // down.
                            val key = maxErrorEvent.iotId + "_ALERT"
                            val alert = MMKV.defaultMMKV().decodeLong(key, 0L)
                            if (alert == 0L || lastErrorTime > alert) {
                                handler?.runOnUi {
                                    MMKV.defaultMMKV().encode(key, lastErrorTime)
                                }
                            }
                        }
                    }
                }
            } else {
                // A failed query clears both the last error time and the code.
                handler?.runOnUi {
                    lastErrorTime = 0L
                }
                errorCode = null
            }
        }
    }

    fun showFaultReasonPopMenu(reasonStr: String, errorCode: Int) {
        // Stops fault dialogs from stacking. Either button clears the flag again.
        if (isFaultDialogShowing) {
            return
        }
        isFaultDialogShowing = true
        // -5058 gets the "abnormal" title. Every other code is shown as a malfunction.
        val title = if (errorCode == -5058) {
            R.string.machine_abnormal
        } else {
            R.string.machine_malfunction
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
            .setNegativeButton(R.string.close) {
                isFaultDialogShowing = false
            }
            .create()
            .show()
    }

    /**
     * 点击清扫时的底部选择窗口
     */
    private fun showCleanModePopMenu() {
        if (cleanModeMenu == null) {
            val contentView = LayoutInflater.from(this).inflate(
                com.brilator.ft_common.R.layout.clean_mode_sel_layout,
                null
            )
            // A 0 spec is MeasureSpec.UNSPECIFIED, so this gives the layout's natural size. The
            // size is cached because it is only measured here, when the popup is first built.
            contentView.measure(0, 0)
            cleanModeMenuHeight = contentView.measuredHeight
            cleanModeMenuWidth = contentView.measuredWidth
            // -2 is WRAP_CONTENT for both width and height.
            cleanModeMenu = CleanModePW(contentView, -2, -2) { cleanMode, modeStr ->
                setSelectBtn(cleanMode, modeStr)
            }
            setCleanBtnSelectStatus(curDevice()?.property)
        }

        cleanModeMenu?.apply {
            // A background, focus and outside-touch are set on every show, so a tap outside closes
            // the popup.
            setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
            isFocusable = true
            isOutsideTouchable = true
        }

        //控制窗口位置
        val clBottomSheetBottomToolLoc = IntArray(2)
        binding.bottomToolBar.getLocationOnScreen(clBottomSheetBottomToolLoc)
        val sbChargeLoc = IntArray(2)
        binding.backToChargeBtn.getLocationOnScreen(sbChargeLoc)
        val fl1 = sbChargeLoc[0].toFloat()
        // Centres the popup over the back-to-charge button. For example, a button at x=100 that is
        // 80px wide and a 200px-wide menu gives 100 + 40 - 100 = 40.
        val x = fl1 + binding.backToChargeBtn.width / 2f - cleanModeMenuWidth / 2f
        val y =
            clBottomSheetBottomToolLoc[1] - cleanModeMenuHeight - DensityUtil.dip2px(this, 15f)
        // Gravity 0 makes x and y plain offsets on the screen from the top-left corner.
        cleanModeMenu?.showAtLocation(binding.container, 0, x.toInt(), y.toFloat().toInt())
    }

    /**
     * 暗化背景
     * dim： 0~1
     */
    private fun darkenBackground(dim: Float){
        val lp = window.attributes
        // 1 keeps the window fully opaque, and lower values fade it.
        lp.alpha = dim;//0~1
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

}
