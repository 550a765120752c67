/*
 * Shows and controls one air purifier. A device handle comes from the "devId" extra or from
 * curAirDevice(), and a listener is registered on it. The device's data-point map is rendered into
 * the power switch, the mode and speed buttons, the PM2.5 gauge, the filter life and the shutdown
 * slider. Taps go through toggleSwitch, updateMode or updateShutdown, which publish a one-entry
 * JSON map keyed by a numeric dp id over MQTT and then re-render from the cached bean. Pushed
 * changes reach deviceListener, which turns code names into ids and passes them to updateProperty.
 * Full refreshes go through readProperty, which ends in judgeOffline. The listener is dropped in
 * onSaveInstanceState and onDestroy and registered again in onStart.
 */
package com.brilator.ft_air_purifier.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_air_purifier.databinding.AirPurifierActivityBinding
import com.brilator.ft_air_purifier.vm.AirVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.ShutdownSlideBar
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum

/**
 * Implements Toggleable, and its toggle() re-renders the screen from the cached device data.
 */
class AirPurifierActivity : BaseActivity(), Toggleable {

    private lateinit var binding: AirPurifierActivityBinding
    private lateinit var vm: AirVm

    /**
     * Stays null when neither the extra nor curAirDevice() yields an id, in which case every
     * publishDps call below is skipped by the safe call.
     */
    private var device: IThingDevice? = null
    /**
     * Guards the unregister calls, so a screen that never registered a listener never unregisters
     * one.
     */
    private var isRegisterListener = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirPurifierActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(AirVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The double-click guard drops rapid repeat taps, and finishAfterTransition runs only once
        // while the activity is not already finishing.
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // A non-empty extra wins: the handle is built from it here, and the curAirDevice branch
        // below only creates a handle when this one is still null.
        val devId = intent.getStringExtra("devId")
        if (!TextUtils.isEmpty(devId)) {
            device = ThingHomeSdk.newDeviceInstance(devId)
            device?.registerDeviceListener(deviceListener)
            isRegisterListener = true
        }

        // The bus payload is ignored and the name is read again from curAirDevice(), which gives
        // an empty label when there is no current device.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(data: Any) {
                val nickname = curAirDevice()?.name ?: ""
                binding.deviceNickname.text = nickname
            }
        })

        // With no current device, nothing is rendered and the layout keeps its defaults, but the
        // menu and the click listeners are still set up.
        curAirDevice()?.let { bean ->
            if (device == null) {
                device = ThingHomeSdk.newDeviceInstance(bean.devId)
                device?.registerDeviceListener(deviceListener)
            }
            // Also set when curAirDevice is present. The unregister calls in onSaveInstanceState
            // and onDestroy depend on this flag.
            isRegisterListener = true
            loadProperty(bean)
        }
        invalidateOptionsMenu()
        setListener()
    }

    /**
     * Flips one boolean dp. For example, with the main switch true and child_lock cached as true,
     * it publishes {"7": false}. Any dp other than the main switch is refused with a snack unless
     * the cached switch is exactly true, so false, missing or non-Boolean values all block it.
     */
    private fun toggleSwitch(dpName: String) {
        if(!isAirOnline()){
            return
        }
        if (dpName != DpName.Switch.raw) {
            val isOperate = curAirDevice()?.dps?.get(getDpId(DpName.Switch.raw)) as? Boolean
            // 判断是否已关闭总开关
            if (true != isOperate) {
                showSnack(Res.string(R.string.device_shutdown))
                return
            }
        }
        // A missing or non-Boolean cached value counts as off, so the first tap sends true.
        val isChecked = curAirDevice()?.dps?.get(getDpId(dpName)) as? Boolean
        val updateValue = isChecked != true
        val dps = mapOf(getDpId(dpName) to updateValue)
        // On success the screen is redrawn from curAirDevice()'s dps, so it shows whatever that
        // cache holds at that moment rather than the value just sent. On error only a toast
        // appears.
        device?.publishDps(GsonUtils.objToJson(dps), ThingDevicePublishModeEnum.ThingDevicePublishModeMqtt,
            object : IResultCallback {
                override fun onSuccess() {
                    curAirDevice()?.let { bean ->
                        readProperty(bean.dps ?: return)
                    }
                }

                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            })
    }

    /**
     * Uses the same online and main-switch checks as a non-switch toggle, then sends the mode dp
     * (id 3) with the given AirMode raw value.
     */
    private fun updateMode(dpValue: Any) {
        if(!isAirOnline()){
            return
        }
        val isOperate = curAirDevice()?.dps?.get(getDpId(DpName.Switch.raw)) as? Boolean
        // 判断是否已关闭总开关
        if (true != isOperate) {
            showSnack(Res.string(R.string.device_shutdown))
            return
        }
        val dps = mapOf(getDpId(DpName.Mode.raw) to dpValue)
        device?.publishDps(GsonUtils.objToJson(dps), ThingDevicePublishModeEnum.ThingDevicePublishModeMqtt,
            object : IResultCallback {
                override fun onSuccess() {
                    curAirDevice()?.let { bean ->
                        readProperty(bean.dps ?: return)
                    }
                }

                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            })
    }

    /**
     * Unlike the other two senders, it checks neither the online state nor the main switch. On
     * error it re-renders from the cache, so the slider returns to the stored countdown.
     */
    private fun updateShutdown(dpValue: Any) {
        val dps = mapOf(getDpId(DpName.CountdownSet.raw) to dpValue)
        device?.publishDps(GsonUtils.objToJson(dps), ThingDevicePublishModeEnum.ThingDevicePublishModeMqtt,
            object : IResultCallback {
                override fun onSuccess() {
                    curAirDevice()?.let { bean ->
                        readProperty(bean.dps ?: return)
                    }
                }

                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.set_properties_failed))
                    curAirDevice()?.let { bean ->
                        readProperty(bean.dps)
                    }
                }
            })
    }

    private fun setListener() {
        binding.btnModeSwitch.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            toggleSwitch(DpName.Switch.raw)
        }
        binding.petsLockSwitch.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            toggleSwitch(DpName.ChildLock.raw)
        }
        binding.panelLightSwitch.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            toggleSwitch(DpName.Light.raw)
        }
        binding.btnModeAuto.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.Auto.raw)
        }
        binding.btnModeSleep.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.Sleep.raw)
        }
        binding.btnSpeedLow.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.Low.raw)
        }
        binding.btnSpeedMiddle.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.Mid.raw)
        }
        binding.btnSpeedHigh.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.High.raw)
        }
        binding.btnSpeedTurbo.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMode(AirMode.Turbo.raw)
        }
        binding.filterArea.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            go(FilterInfoActivity::class.java)
        }
        // Only onChangeFinish sends anything, so dragging publishes one value when the drag ends.
        binding.timeSlider.setValueChangeListener(object : ShutdownSlideBar.OnValueChangeListener {
            override fun onChangeStart(oldValue: Int) {

            }

            override fun onChangeFinish(newValue: Int) {
                // 0 becomes "cancel" and 3 becomes "3h", the same forms that readProperty parses
                // back into slider progress.
                val dpValue = if (newValue == 0) {
                    "cancel"
                } else {
                    String.format("%dh", newValue)
                }
                updateShutdown(dpValue)
            }

            override fun onValueChange(oldValue: Int, newValue: Int) {

            }
        })
    }

    /**
     * Maps dp code names to this device's numeric dp ids. getDpId and deviceListener turn these
     * into id strings, e.g. "mode" gives "3".
     */
    private val codeDef = mapOf(
        "switch" to 1,
        "pm25" to 2,
        "mode" to 3,
        "filter_life" to 5,
        "anion" to 6,
        "child_lock" to 7,
        "light" to 8,
        "filter_reset" to 11,
        "countdown_set" to 18
    )

    /**
     * These hold the last rendered PM2.5 value and quality rank. The -1 start means the first
     * reading always passes the change checks. Both readProperty and updateProperty read and write
     * them.
     */
    private var oldPM25 = -1
    private var oldRank = -1

    private fun loadProperty(db: DeviceBean) {
        // 设置设备的名称
        binding.deviceNickname.text = db.name
        readProperty(db.dps)
    }

    /**
     * Full render from a map keyed by dp id strings. Each missing or wrongly typed value falls
     * back to a default: off, Auto, 0 or "cancel". judgeOffline runs last so it can override these
     * widgets when the device is offline or switched off.
     */
    private fun readProperty(dps: Map<String, Any?>) {
        // The title names the action a tap would take, so a running device shows switch_off.
        val isOpen = dps[getDpId(DpName.Switch.raw)] as? Boolean ?: false
        if (isOpen) {
            binding.switchTitle.setTextRes(R.string.switch_off)
        } else {
            binding.switchTitle.setTextRes(R.string.switch_on)
        }
        binding.btnModeSwitch.isSelected = isOpen
        // The online flag comes from the cached bean, not from the dps argument.
        val isCloudOnline = curAirDevice()?.isOnline ?: false
        if (isCloudOnline) {
            binding.deviceStatus.setBackgroundResource(R.drawable.rc15_primary_alpha60_bg)
            if (isOpen) {
                binding.deviceStatus.text = Res.string(R.string.air_purifier_working)
            } else {
                binding.deviceStatus.text = Res.string(R.string.air_purifier_connected)
            }
        } else {
            binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
            binding.deviceStatus.text = Res.string(R.string.air_purifier_offline)
        }


        // At most one of the six buttons is selected, and an unrecognised mode string selects
        // none.
        val mode = (dps[getDpId(DpName.Mode.raw)] as? String) ?: AirMode.Auto.raw
        binding.btnModeAuto.isSelected = mode == AirMode.Auto.raw
        binding.btnModeSleep.isSelected = mode == AirMode.Sleep.raw
        binding.btnSpeedLow.isSelected = mode == AirMode.Low.raw
        binding.btnSpeedMiddle.isSelected = mode == AirMode.Mid.raw
        binding.btnSpeedHigh.isSelected = mode == AirMode.High.raw
        binding.btnSpeedTurbo.isSelected = mode == AirMode.Turbo.raw


        // as? Int yields null for any other numeric type, such as a Double, so such a value shows
        // as 0.
        val pmValue = (dps[getDpId(DpName.PM25.raw)] as? Int) ?: 0
        binding.pmValue.text = String.format("%d", pmValue)
        // 不要重复设置
        if (oldPM25 != pmValue) {
            // For example, 50 gives rank 1 and the yellow image, and 80 gives rank 2. A negative
            // value falls to the last branch and gets rank 0. The image is set only when the rank
            // changes, so moving from 20 to 30 keeps the green image without another
            // setImageResource.
            val rank = if ((pmValue in 0..35)) {
                // PM2.5 0—35 的空气质量指数为优（1 级）
                0
            } else if ((pmValue in 36..75)) {
                // PM2.5 36—75 的空气质量指数为良（2 级）
                1
            } else if (pmValue > 75) {
                // PM2.5 大于 75 的空气质量指数为差（3 级）
                2
            } else {
                0
            }
            if (oldRank != rank) {
                oldRank = rank
                when (rank) {
                    0 -> {
                        // 优
                        binding.catBinImg.setImageResource(R.drawable.kj_green_wave)
                    }
                    1 -> {
                        // 良
                        binding.catBinImg.setImageResource(R.drawable.kj_yellow_wave)
                    }
                    else -> {
                        // 差
                        binding.catBinImg.setImageResource(R.drawable.kj_red_wave)
                    }
                }
            }
            oldPM25 = pmValue
        }


        val filterLife = (dps[getDpId(DpName.FilterLife.raw)] as? Int) ?: 0
        binding.filterLifetimeValue.text = String.format("%d%%", filterLife)
        // 9 shows in red and 10 shows in the secondary colour.
        if(filterLife < 10){
            binding.filterLifetimeValue.setTextColorRes(R.color.red)
        }else{
            binding.filterLifetimeValue.setTextColorRes(R.color.text_secondary)
        }


        val petsLock = (dps[getDpId(DpName.ChildLock.raw)] as? Boolean) ?: false
        binding.petsLockSwitch.isSelected = petsLock

        val panelLight = (dps[getDpId(DpName.Light.raw)] as? Boolean) ?: false
        binding.panelLightSwitch.isSelected = panelLight

        // "3h" becomes "3" and then 3. "cancel" or a missing value gives 0, and so does "1.5h",
        // which fails isDigitsOnly. "h" alone gives "", which passes isDigitsOnly but makes toInt
        // throw; the catch leaves 0, as it does for a number too large for Int.
        val shutdownVal = (dps[getDpId(DpName.CountdownSet.raw)] as? String) ?: "cancel"
        var timeProgress = 0
        if (shutdownVal != "cancel" && shutdownVal.contains("h")) {
            val timeStr = shutdownVal.replace("h", "")
            try {
                if (TextUtils.isDigitsOnly(timeStr)) {
                    timeProgress = timeStr.toInt()
                }
            } catch (ignore: RuntimeException) {
            }
        }
        binding.timeSlider.setProgress(timeProgress)

        judgeOffline(isCloudOnline, isOpen)

    }

    private val deviceListener: IDeviceListener = object : IDeviceListener {
        // Keys arrive as code names and are translated and applied one entry at a time.
        override fun onDpUpdate(devId: String, dpStr: Map<String, Any>?) {
            if (dpStr != null) {
                for ((key, value) in dpStr) {
                    // The device can report these two codes under short names, so "lock" and
                    // "filter" are mapped to the child_lock and filter_life ids. Every other key
                    // is looked up in codeDef, and a key not found there is passed on as is.
                    val keyId = if (key == "lock") {
                        getDpId(DpName.ChildLock.raw)
                    } else if (key == "filter") {
                        getDpId(DpName.FilterLife.raw)
                    } else {
                        // For example, "pm25" becomes "2". A key missing from codeDef passes
                        // through unchanged, so a key of "1" still matches the switch id in
                        // updateProperty, while any other unknown key matches no branch and
                        // changes nothing.
                        codeDef[key]?.toString() ?: key
                    }
                    updateProperty(keyId, value)
                }
            }
        }

        override fun onRemoved(devId: String?) {

        }

        // Coming online triggers a full re-render. Going offline only changes the status badge,
        // and the other controls keep their current state.
        override fun onStatusChanged(devId: String, online: Boolean) {
            if (online) {
                curAirDevice()?.let { bean ->
                    readProperty(bean.dps ?: return)
                }
            } else {
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
                binding.deviceStatus.setTextRes(R.string.cat_device_offline)
            }
        }

        override fun onNetworkStatusChanged(devId: String, status: Boolean) {}

        override fun onDevInfoUpdate(devId: String) {
            curAirDevice()?.let { bean ->
                readProperty(bean.dps)
            }
        }
    }


    /**
     * Applies one dp to its widgets by comparing keyId against each known id in turn. Only the
     * switch branch reaches judgeOffline, so the other branches never grey anything out.
     */
    private fun updateProperty(keyId: String, value: Any?) {
        if (keyId == getDpId(DpName.Switch.raw)) {
            val isOpen = (value as? Boolean) ?: false
            if (isOpen) {
                binding.switchTitle.setTextRes(R.string.switch_off)
            } else {
                binding.switchTitle.setTextRes(R.string.switch_on)
            }
            binding.btnModeSwitch.isSelected = isOpen
            val isCloudOnline = curAirDevice()?.isOnline ?: false
            if (isCloudOnline) {
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_primary_alpha60_bg)
                if (isOpen) {
                    binding.deviceStatus.text = Res.string(R.string.air_purifier_working)
                } else {
                    binding.deviceStatus.text = Res.string(R.string.air_purifier_connected)
                }
            } else {
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
                binding.deviceStatus.text = Res.string(R.string.air_purifier_offline)
            }
            // When the switch turns on, everything is re-rendered from the cache with the new
            // value (map plus pair replaces that entry), which restores controls that an earlier
            // judgeOffline had cleared. When it turns off, only judgeOffline runs, to grey them
            // out.
            val cachedDps = curAirDevice()?.dps
            if (isOpen && cachedDps != null) {
                readProperty(cachedDps + (keyId to value))
            } else {
                judgeOffline(isCloudOnline, isOpen)
            }
        }
        if (keyId == getDpId(DpName.Mode.raw)) {
            val mode = (value as? String) ?: AirMode.Auto.raw
            binding.btnModeAuto.isSelected = mode == AirMode.Auto.raw
            binding.btnModeSleep.isSelected = mode == AirMode.Sleep.raw
            binding.btnSpeedLow.isSelected = mode == AirMode.Low.raw
            binding.btnSpeedMiddle.isSelected = mode == AirMode.Mid.raw
            binding.btnSpeedHigh.isSelected = mode == AirMode.High.raw
            binding.btnSpeedTurbo.isSelected = mode == AirMode.Turbo.raw
        }
        if (keyId == getDpId(DpName.PM25.raw)) {
            // Uses the same thresholds as readProperty and shares its cached value and rank, so
            // the two paths never redraw the image twice for one rank.
            val pmValue = value as? Int ?: 0
            binding.pmValue.text = String.format("%d", pmValue)
            // 不要重复设置
            if (oldPM25 != pmValue) {
                val rank = if (pmValue in 0..35) {
                    // 1级优
                    0
                } else if (pmValue in 36..75) {
                    // 2级良
                    1
                } else if (pmValue > 75) {
                    // 3级差
                    2
                } else{
                    0
                }
                if (oldRank != rank) {
                    oldRank = rank
                    when (rank) {
                        0 -> {
                            // 优
                            binding.catBinImg.setImageResource(R.drawable.kj_green_wave)
                        }
                        1 -> {
                            // 良
                            binding.catBinImg.setImageResource(R.drawable.kj_yellow_wave)
                        }
                        else -> {
                            // 差
                            binding.catBinImg.setImageResource(R.drawable.kj_red_wave)
                        }
                    }
                }
                oldPM25 = pmValue
            }
        }
        if (keyId == getDpId(DpName.FilterLife.raw)) {
            val filterLife = value as? Int ?: 0
            binding.filterLifetimeValue.text = String.format("%d%%", filterLife)
            if(filterLife < 10){
                binding.filterLifetimeValue.setTextColorRes(R.color.red)
            }else{
                binding.filterLifetimeValue.setTextColorRes(R.color.text_secondary)
            }
        }
        if (keyId == getDpId(DpName.ChildLock.raw)) {
            val petsLock = (value as? Boolean) ?: false
            binding.petsLockSwitch.isSelected = petsLock
        }
        if (keyId == getDpId(DpName.Light.raw)) {
            val panelLight = (value as? Boolean) ?: false
            binding.panelLightSwitch.isSelected = panelLight
        }
        if (keyId == getDpId(DpName.CountdownSet.raw)) {
            val shutdownVal = (value as? String) ?: "cancel"
            var timeProgress = 0
            if (shutdownVal != "cancel" && shutdownVal.contains("h")) {
                val timeStr = shutdownVal.replace("h", "")
                try {
                    if (TextUtils.isDigitsOnly(timeStr)) {
                        timeProgress = timeStr.toInt()
                    }
                } catch (ignore: RuntimeException) {
                }
            }
            binding.timeSlider.setProgress(timeProgress)

        }
    }

    /**
     * Controls count as active only when the device is cloud-online and switched on. For example,
     * online but off disables the slider and resets it to 0, shows dashes, clears every selection
     * and dims the labels to 0.4. The main switch is dimmed only when the device is cloud-offline,
     * so it can still be tapped to turn the device on.
     */
    private fun judgeOffline(isCloudOnline: Boolean, isOpen: Boolean) {
        val isOnline = isCloudOnline && isOpen
        binding.timeSlider.setOnline(isOnline)
        if (!isOnline) {
            binding.timeSlider.setProgress(0)
        }
        val alpha: Float
        // 设置文字颜色
        val textColor = if (isOnline) {
            alpha = 1f
            R.color.text_primary
        } else {
            alpha = 0.4f
            R.color.text_secondary
        }

        if (!isOnline) {
            binding.catBinImg.visibility = View.INVISIBLE
            binding.offlineBg.visibility = View.VISIBLE
            // 离线显示灰色
            binding.pmValue.text = "- -"
            // 滤芯寿命
            binding.filterLifetimeValue.text = "--"
            binding.filterLifetimeValue.setTextColorRes(R.color.text_secondary)
            // 清空状态
            binding.btnModeAuto.isSelected = false
            binding.btnModeSleep.isSelected = false
            binding.fanSpeedBox.isSelected = false
            binding.btnSpeedLow.isSelected = false
            binding.btnSpeedMiddle.isSelected = false
            binding.btnSpeedMiddle.isSelected = false
            binding.btnSpeedHigh.isSelected = false
            binding.btnSpeedTurbo.isSelected = false
            binding.petsLockSwitch.isSelected = false
            binding.panelLightSwitch.isSelected = false
        } else {
            binding.catBinImg.visibility = View.VISIBLE
            binding.offlineBg.visibility = View.GONE
        }
        // 255 × 0.4 gives 102 and 255 × 1 gives 255, the same pair of values the main switch uses
        // below.
        val imageAlpha = (255 * alpha).toInt()
        if (!isCloudOnline) {
            binding.btnModeSwitch.imageAlpha = 102
            binding.switchTitle.alpha = 0.4f
        } else {
            binding.btnModeSwitch.imageAlpha = 255
            binding.switchTitle.alpha = 1f
        }
        binding.pmValue.setTextColorRes(textColor)
        binding.btnModeAuto.imageAlpha = imageAlpha
        binding.autoTitle.alpha = alpha
        binding.btnModeSleep.imageAlpha = imageAlpha
        binding.sleepTitle.alpha = alpha

        binding.fanSpeedTitle.alpha = alpha
        binding.btnSpeedLow.imageAlpha = imageAlpha
        binding.btnSpeedMiddle.imageAlpha = imageAlpha
        binding.btnSpeedHigh.imageAlpha = imageAlpha
        binding.btnSpeedTurbo.imageAlpha = imageAlpha

        binding.shutdownTitle.alpha = alpha

        binding.petsLockTitle.alpha = alpha
        binding.lightTitle.alpha = alpha
    }

    /**
     * An unknown key falls back to "1", the main switch's id.
     */
    private fun getDpId(key: String): String {
        return codeDef[key]?.toString() ?: "1"
    }

    /**
     * The menu is cleared and rebuilt on every prepare, so repeated invalidateOptionsMenu calls do
     * not stack items. Icon tinting is applied only on API 26 and above, where setIconTintList
     * exists.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menu?.let {
            val textColor = ThemeHelper.getTextPrimaryColor()
            val menuItem = it.add(0, R.id.device_menu, 1, Res.string(R.string.more_settings))
            menuItem.setIcon(ResourceWrapper.get().getDrawable(R.drawable.ic_set))
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menuItem.iconTintList = DrawableUtils.createColorStateList(textColor)
            }
        }
        return true
    }

    /**
     * The base result is returned even after the settings item has been handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.device_menu -> {
                go(AirSettingsActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Set only when onSaveInstanceState dropped the listener. onStart then registers it again and
     * re-renders, because updates sent in between were not received.
     */
    private var isListenerPaused = false

    override fun onStart() {
        super.onStart()
        if (isListenerPaused) {
            isListenerPaused = false
            device?.registerDeviceListener(deviceListener)
            curAirDevice()?.dps?.let { readProperty(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The listener is unregistered once state is saved, so device updates stop reaching this
        // screen until it starts again.
        if(isRegisterListener){
            device?.unRegisterDevListener()
            isListenerPaused = true
        }
        super.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        if (isRegisterListener) {
            device?.unRegisterDevListener()
        }
        GlobalData.get().cleanDeviceInfo()
        super.onDestroy()
    }

    /**
     * Does nothing when there is no current device or its dps is null.
     */
    override fun toggle() {
        curAirDevice()?.let { bean ->
            readProperty(bean.dps ?: return)
        }
    }
}
