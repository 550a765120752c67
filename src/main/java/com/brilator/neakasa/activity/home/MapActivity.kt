/*
 * Drives the device map screen: it draws the current device's map, robot path and status card,
 * lets the user pick a clean mode on the map, and starts, pauses or resumes cleaning and
 * return-to-charge. It also adjusts wind, water, volume and light through a bottom sheet, shows
 * the latest fault and opens related screens. Device state arrives through the
 * GlobalData.currentDevice observer and the "MapUpdate" bus, and flows into setPropertyData,
 * judgeClickable and the map view. User taps flow through onClick or the popup and sheet callbacks
 * into requests whose callbacks re-enable buttons and ask DeviceCtrl for fresh properties.
 * currentSelectedCleanMode and isCleanModeChanged are shared by mode selection, start logic and
 * map editability. A Timer created with the activity sends an AppState property every 30 seconds
 * until onDestroy cancels it.
 */
package com.brilator.neakasa.activity.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.device_settings.AppointmentActivity
import com.brilator.neakasa.activity.device_settings.FirmwareUpdateActivity
import com.brilator.neakasa.activity.device_settings.HistoryMapActivity
import com.brilator.neakasa.activity.map.MapAreaEditActivity
import com.brilator.neakasa.activity.user.FeedbackActivity
import com.brilator.neakasa.activity.vm.MapActivityVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.EventValueBean
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.data.room_db.db.AppDataBaseHelper
import com.brilator.neakasa.databinding.MapActivityBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.CleanParaFragment
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.ToastDialog
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.ui.customize.popup.CleanModePW
import com.brilator.neakasa.util.DrawableUtils
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.Timestamp
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener so that the single onClick below can dispatch every button
 * registered in setListener, except the fault icon, which has its own lambda.
 */
class MapActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: MapActivityBinding
    /**
     * Nullable, so many command paths test it for null and re-enable their button themselves: with
     * null, the `?.` call is skipped and no callback would ever run to do it.
     */
    private var vm: MapActivityVm? = null
    /**
     * Starts as NONE and only becomes a real mode through setCleanBtnSelectStatus, switchCleanMode
     * or setPropertyData(null). initClean refuses to start while it is still NONE.
     */
    private var currentSelectedCleanMode: CleanMode = CleanMode.NONE
    /**
     * Created lazily on the first showCleanModePopMenu. The width and height fields below are
     * measured once at that moment and reused to position every later show.
     */
    private var cleanModeMenu: CleanModePW? = null
    private var cleanModeMenuWidth = 0
    private var cleanModeMenuHeight = 0
    /**
     * Stays null until the user first opens the custom panel, so every cleanParaFragment?.… update
     * before that is silently skipped. Afterwards the same instance is reused, and
     * updateCleanParameter pushes device values into it.
     */
    private var cleanParaFragment: CleanParaFragment? = null
    /**
     * Set to true only by switchCleanMode. It is cleared after a successful start and by
     * setCleanBtnSelectStatus when the synced mode differs. While paused, startClean uses it to
     * choose between sending a new task and continuing. judgeClickable uses it to decide whether
     * paused or charging maps may be edited.
     */
    private var isCleanModeChanged: Boolean = false
    /**
     * Guards switchLed against a second tap while a light request is in flight. It is set just
     * before setLight and cleared inside its callback.
     */
    private var isRequesting = false

    /**
     * The order matters: binding and the view model must exist before the observer, the listeners
     * and the initial UI sync below use them. The initial sync reads curDevice() directly, so the
     * screen is filled without waiting for the observer to fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MapActivityVm::class.java]
        vm?.getDeviceSTS()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // Asks the map view to keep its rotation. onResume and onStop use the view's rotated flag
        // and degree to log rotation.
        binding.jmap.setRememberRotate(true)
        //检查固件更新
        val iotId = curDevice()?.iotId ?: ""
        // Only an entry that is exactly false triggers the check. A missing entry yields null, and
        // null == false is false, so devices without an entry are skipped. getAvailableFirmware
        // then stores true, so the check runs once per iotId.
        if (GlobalData.get().deviceEverCheckFirmware[iotId] == false) {         //首次进入设备，检查固件更新
            getAvailableFirmware(iotId)
        }

        //监听当前设备信息变化，当设备信息变更时刷新地图和属性面板
        GlobalData.get().currentDevice.observe(this) {
            if (it != null) {
                if (it.mapData != null) {
                    binding.jmap.setMapData(it.mapData, it.areaInfoProperty)
                }
                if (it.property != null) {
                    judgeClickable(it.property) //设置拖拽矩形格子是否可移动，以及分割区域、清扫区域是否可选
                }
                // Called even when property is null: setPropertyData then resets the selected mode
                // to MapClean instead of filling the card.
                setPropertyData(it.property)
            }
        }

        setListener()

        // Draws the map from the already cached device, so the screen shows content before any
        // observer event arrives.
        if (curDevice()?.mapData != null) {
            //准备地图数据
            binding.jmap.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
        }
        //更新语音包缓存
        vm?.pullVoiceVersionUrl()
        // Uses binding.jmap.getMapId(), which is read after setMapData above, together with the
        // device's multiMapsInfo.
        if (vm != null) {
            vm?.saveMultiFloor(
                curDevice()?.iotId ?: "", binding.jmap.getMapId(),
                curDevice()?.property?.multiMapsInfo
            )
        }

        // setCleanBtnSelectStatus runs first so that currentSelectedCleanMode and
        // isCleanModeChanged are already synced from subMode when judgeClickable and
        // setPropertyData read them.
        setCleanBtnSelectStatus(curDevice()?.property)
        judgeClickable(curDevice()?.property)
        setPropertyData(curDevice()?.property)
        // Forces onPrepareOptionsMenu to run so that the settings item is built with the current
        // theme color.
        invalidateOptionsMenu()

        // The bus payload is ignored: each event just redraws the map from curDevice().
        ElegantBus.getDefault("MapUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any) {
                binding.jmap.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
            }
        })
    }

    /**
     * 当清扫模式文字长度超出范围时，view的宽度改为0，而width:0相当于fillparent, 所以要改回wrapcontent
     */
    private fun changeCleanModeConstraint() {
        // Callers set the text first. The 200 ms delay lets the TextView lay out the new text
        // before lineCount is read. For example, a label wrapping to 2 lines gets width 0 (match
        // constraints), and a 1-line label gets WRAP_CONTENT.
        binding.cleanMode.postDelayed({
            val params = binding.cleanMode.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                params.width =
                    if (binding.cleanMode.lineCount > 1) 0 else ConstraintLayout.LayoutParams.WRAP_CONTENT
                binding.cleanMode.layoutParams = params
            }
        }, 200)
    }

    /**
     * The callback marks the iotId as checked whatever the result, so a failed query is not
     * retried on the next visit. Only code 200 shows the update dialog; other codes are silent.
     */
    private fun getAvailableFirmware(iotId: String) {
        vm?.queryOtaByUser(iotId) { code, _ ->
            GlobalData.get().deviceEverCheckFirmware[iotId] = true
            if (code == 200) {
                toastFirmwareUpdateAlert()
            }
        }
    }

    /**
     * Internal so that it can be called outside this class. The positive button opens
     * FirmwareUpdateActivity; the negative button has no action of its own.
     */
    internal fun toastFirmwareUpdateAlert() {
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.firmware_update))
            .setMessage(Res.string(R.string.find_latest_firmware_version))
            .setPositiveButton(Res.string(R.string.goto_update_page)) { _ ->
                go(FirmwareUpdateActivity::class.java)
            }
            .setNegativeButton(Res.string(R.string.cancel), null)
            .create()
            .show()
    }

    /**
     * 设置地图上方状态卡片的数据，耗电量、清扫面积、清扫时间和地图上机器人位置和路径
     */
    private fun setPropertyData(property: IotProperty?) {
        // A non-null property refreshes the sheet values, the status line, battery, area, duration
        // and track. A null property only resets the selected mode.
        if (property != null) {
            updateCleanParameter()  //集尘和水量档位
            setCurrentStatus()  //状态信息
            // A missing battery or area value shows as 0, so the card reads "0" rather than
            // staying empty.
            binding.electricityValue.text = (property.batteryState?.value ?: 0).toString()
            binding.electricityUnit.text = "%"

            binding.cleanSquareValue.text = (property.cleanAreas?.value ?: 0).toString()
            binding.cleanValueUnit.text = "m\u00B2"

            // formatTime's result is split on commas into number/unit pieces. Two pieces are drawn
            // as one number and one unit; any other count is read as two number/unit pairs.
            val timeStr = Timestamp.formatTime(property.cleanRunTime?.value ?: 0)
            val parts = timeStr.split(",")
            if (parts.size == 2) {
                val numPart = parts[0]
                val numUnit = parts[1]
                val spannedText = SpannableString(numPart + numUnit)
                // AbsoluteSizeSpan(int) takes pixels, so the 21 sp number size and the 11 sp unit
                // size are converted first.
                val sNumber = DensityUtil.sp2px(this, 21f).toInt()
                val sUnit = DensityUtil.sp2px(this, 11f).toInt()
                    // 分别应用格式
                spannedText.setSpan(  // 数字部分大号字体
                    AbsoluteSizeSpan(sNumber),
                    0, numPart.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Spans cover [start, end). For the pieces ["12", "min"], 0..2 is drawn at 21 sp
                // and 2..5 at 11 sp.
                spannedText.setSpan(
                    AbsoluteSizeSpan(sUnit),
                    numPart.length,
                    spannedText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spannedText
            } else {
                // For the pieces ["1", "h", "20", "min"], the text "1h20min" gets large 0..1,
                // small 1..2, large 2..4 and small 4..7, where 7 is spannedText.length.
                val time1 = parts[0]
                val unit1 = parts[1]
                val time2 = parts[2]
                val unit2 = parts[3]
                val spannedText = SpannableString(time1 + unit1 + time2 + unit2)
                val sNumber = DensityUtil.sp2px(this, 21f).toInt()
                val sUnit = DensityUtil.sp2px(this, 11f).toInt()
                    spannedText.setSpan(
                        AbsoluteSizeSpan(sNumber),
                        0, time1.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                spannedText.setSpan(
                    AbsoluteSizeSpan(sUnit),
                    time1.length,
                    time1.length + unit1.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannedText.setSpan(
                    AbsoluteSizeSpan(sNumber),
                    time1.length + unit1.length, time1.length + unit1.length + time2.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannedText.setSpan(
                    AbsoluteSizeSpan(sUnit),
                    time1.length + unit1.length + time2.length,
                    spannedText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spannedText
            }
            // Cleared because the units are already inside the spanned value text.
            binding.cleanDurationUnit.text = ""
            // 更新轨迹点和清扫路径
            val hisPoint = property.hisPath?.value?.firstOrNull()
            val curPoint = property.curPath?.value?.firstOrNull()
            binding.jmap.addTrackPath(hisPoint, curPoint)
        } else {
            // Without properties there is no subMode to sync from, so MapClean becomes the default
            // selection that initClean will send.
            currentSelectedCleanMode = CleanMode.MapClean
        }
    }

    private fun setListener() {
        binding.cleanMode.setOnClickListener(this)
        binding.customBox.setOnClickListener(this)
        binding.areaSettings.setOnClickListener(this)
        binding.scheduleBtn.setOnClickListener(this)
        binding.historyMapBtn.setOnClickListener(this)
        binding.cleanStartBtn.setOnClickListener(this)
        binding.backChargeBox.setOnClickListener(this)
        binding.faultReasonIcon.setOnClickListener {
            // A repeated tap returns early; otherwise it logs and fetches the newest fault event
            // to show its text.
            if (isDoubleClick(it)) return@setOnClickListener
            EventTracking.log(EventType.MapPage, mapOf("error_code" to "watch_error"))
            getLatestFailReason()
        }
    }

    /**
     * When the device is offline, updateCleanParameter pushes the device's current volume back
     * into the sheet so the slider does not keep the rejected value. The loading view stays
     * visible until the request answers.
     */
    private fun modifyVolumeRank(originProgress: Int, progress: Int, loadingView: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_volume"))
        loadingView.visibility = View.VISIBLE
        // The value is clamped before sending, so 120 is sent as 100 and -5 as 0.
        val p = (progress.coerceIn(0, 100))
        vm?.modifyVoiceLevel(p) { code, _ ->
            loadingView.visibility = View.GONE
            // Any non-200 result restores the sheet from the cached properties.
            if (code != 200) {
                updateCleanParameter()
            }
        }
    }

    /**
     * 设置风力档位和水量档位
     */
    private fun setWindOrWater(rbId: Int, sourceType: Int, targetVal: Int, loadingView: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }

        when (sourceType) {
            1 -> {//wind power
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
                loadingView.visibility = View.VISIBLE
                vm?.setWindPower(targetVal) { code, _ ->
                    loadingView.visibility = View.GONE
                    if (code != 200) {
                        updateCleanParameter()
                    }
                }
            }

            2 -> { //water
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_water"))
                // A missing mop value counts as 0, so water cannot be changed until the property
                // reports a non-zero mop.
                val mopValue = curDevice()?.property?.mop?.value ?: 0
                if (mopValue == 0) {    //没有安装拖布，不能设置水量档位
                    val windPow = curDevice()?.property?.windPower?.value ?: 0
                    val wat = curDevice()?.property?.water?.value ?: 0
                    // Both levels are reset from the cached properties, and no request is sent.
                    cleanParaFragment?.updateValue(windPow, wat)
                    showToast(Res.string(R.string.mop_not_enable))
                    return
                }
                loadingView.visibility = View.VISIBLE
                vm?.setWater(targetVal) { code, _ ->
                    loadingView.visibility = View.GONE
                    if (code != 200) {
                        updateCleanParameter()
                    }
                }
            }
        }
    }

    /**
     * The target state is the inverse of the cached ledSwitch, where only 1 counts as on.
     * isRequesting is set only after the online check, so an offline tap leaves it false.
     */
    private fun switchLed() {
        if (isRequesting) return
        val ledSwitch = curDevice()?.property?.ledSwitch?.value == 1
        val onOff = !ledSwitch
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        isRequesting = true
        if (onOff) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_on"))
        } else {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_off"))
        }
        vm?.setLight(onOff) { code, _ ->
            if (code == 200) {  //成功修改状态后，将实际状态反馈给UI
                // The sheet switch is set from the request result: the new state on 200, the old
                // state otherwise. This keeps the switch in step with the device instead of the
                // tap.
                cleanParaFragment?.setLedSwitch(onOff)
            } else {
                cleanParaFragment?.setLedSwitch(ledSwitch)
                // When interceptAliError(code) returns true, the failure counts as handled there
                // and no LED toast is shown.
                if (!AliError.interceptAliError(code)) {
                    if (onOff) {
                        showToast(Res.string(R.string.enable_led_failed))
                    } else {
                        showToast(Res.string(R.string.disable_led_failed))
                    }
                }
            }
            // Cleared in the callback for success and failure alike, so the next tap is accepted
            // once the answer arrives.
            isRequesting = false
        }
    }


    /**
     * 显示菜单，包括设备设置
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared and rebuilt on every call, so repeated invalidateOptionsMenu calls
        // do not add duplicate settings items.
        menu?.run {
            clear()

            val iconTextColor = ThemeHelper.getTextPrimaryColor(this@MapActivity)

            val item1 = add(
                Menu.NONE, R.id.device_menu, 1,
                Res.string(R.string.more_settings)
            )
            item1.setIcon(R.drawable.ic_set)
            item1.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // MenuItem.setIconTintList exists only from API 26, so older devices keep the icon's
            // own color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item1.iconTintList = DrawableUtils.createColorStateList(iconTextColor)
            }

        }
        return true
    }


    /**
     * Only the settings item is handled here; the toolbar's navigation click finishes the activity
     * in onCreate. The super result is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.device_menu -> {
                go(SettingsActivity::class.java)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Requests the device's event list. On code 200 the body is parsed as a list of
     * EventValueBean; a body that does not parse ends the callback silently.
     */
    private fun getLatestFailReason() {
        vm?.getErrorEvent { code, bodyString ->
            if (code == 200) {
                val type = object : TypeToken<List<EventValueBean>>() {}.type
                val em = GsonUtils.objFromJsonByType(
                    bodyString,
                    type
                ) as List<EventValueBean>? ?: return@getErrorEvent

                // Keeps events whose identifier is "Error" and whose type is "error", then takes
                // the one with the largest time. For matching events at times 100 and 250, the one
                // at 250 is used.
                val event = em.filter { it.identifier == "Error" && it.type == "error" }
                    .maxByOrNull { it.time }

                if (event != null) {
                    // A missing errorCode is looked up as 0. The dialog appears only when
                    // getErrorLog returns a non-empty summary.
                    val errorCodeIde = event.value.errorCode ?: 0
                    val errorSummary = JHError.getErrorLog(errorCodeIde, "")
                    if (!errorSummary.isNullOrEmpty()) {
                        showFaultReasonPopMenu(errorSummary)
                    }
                }
            } else {
                // On a non-200 code, no dialog is shown; the code is only passed to
                // interceptAliError.
                AliError.interceptAliError(code)
            }
        }
    }

    /**
     * The positive button opens FeedbackActivity, filled with the device's name, product type and
     * deviceName, and the negative button closes the dialog.
     */
    private fun showFaultReasonPopMenu(reasonStr: String) {
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.faulting))
            .setMessage(reasonStr)
            .setPositiveButton(
                Res.string(R.string.contact_customer_service)
            ) { _ ->
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("error_code" to "connect_services")
                )
                val intent = Intent(this, FeedbackActivity::class.java)
                var nickName = ""
                // The name falls back in order: the device nickName, then the property nickname,
                // then deviceName, then "".
                if (curDevice()?.nickName.isNullOrEmpty()) {
                    val nick = curDevice()?.property?.nickname?.value
                    nickName = if (nick.isNullOrEmpty()) {
                        curDevice()?.deviceName ?: ""
                    } else {
                        nick
                    }
                } else {
                    nickName = curDevice()?.nickName ?: ""
                }
                val ps = curDevice()?.productName ?: ""
                // A productName with exactly one "-" sends the part after it, so "AB-C1" gives
                // "C1". Names with no dash or with several dashes, such as "A-B-C", are sent
                // whole.
                val productSeries = ps.split("-")
                val productType = if (productSeries.size == 2) {
                    productSeries[1]
                } else {
                    ps
                }
                intent.putExtra("MachineNickName", nickName)
                intent.putExtra("MachineProductType", productType)
                intent.putExtra("MachineSN", curDevice()?.deviceName ?: "")
                intent.putExtra("FeedbackPageType", 17)
                startActivity(intent)
            }
            .setNegativeButton(Res.string(R.string.close), null)
            .create()
            .show()
    }

    /**
     * 显示清扫模式弹窗
     */
    private fun showCleanModePopMenu() {
        // The first call inflates and measures the popup content. Selections from the popup go to
        // setSelectBtn.
        if (cleanModeMenu == null) {
            var content =
                LayoutInflater.from(this).inflate(R.layout.clean_mode_sel_layout, null)
            // A measure spec of 0 is UNSPECIFIED, so the content reports its natural size before
            // it is shown. That size is needed to compute the show position.
            content.measure(0, 0)
            cleanModeMenuHeight = content.measuredHeight
            cleanModeMenuWidth = content.measuredWidth
            cleanModeMenu = CleanModePW(
                content,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ) { selectIndex, cleanModeStr ->
                setSelectBtn(selectIndex, cleanModeStr)
            }
            //手动选择了清扫模式，为了使能出现popupmenu时，取得到未同步的状态，需要主动调用一次
            setCleanBtnSelectStatus(curDevice()?.property)
        }

        // These three window settings are applied again on every show, not only when the popup is
        // created.
        cleanModeMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        cleanModeMenu?.isFocusable = true // 获取焦点
        cleanModeMenu?.isOutsideTouchable = true  // 点击外部消失

        //计算弹窗出现的位置，在回充按钮上方居中出现
        val location = IntArray(2)
        binding.bottomToolBar.getLocationOnScreen(location)

        val backToChargeLoc = IntArray(2)
        binding.backToChargeBtn.getLocationOnScreen(backToChargeLoc)
        // This centers the popup over backToChargeBtn. With the button at x=600, width 120 and a
        // menu width of 300, x = 600 + 60 - 150 = 510.
        var x = backToChargeLoc[0] + binding.backToChargeBtn.width / 2f - cleanModeMenuWidth / 2f
        // The popup sits 15 dp above the bottom toolbar's top edge. With the top at 1800, a height
        // of 400 and 15 dp = 45 px, y = 1800 - 400 - 45 = 1355.
        var y = location[1] - cleanModeMenuHeight - DensityUtil.dip2px(this, 15f)
        // NO_GRAVITY makes showAtLocation treat x and y as offsets from the window's top-left,
        // matching the screen coordinates computed above.
        cleanModeMenu?.showAtLocation(binding.container, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
    }

    private fun darkenBackground(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // Add flag for dimming
        window.attributes = lp
    }

    /**
     * The area, schedule and history entries ignore repeated taps through isDoubleClick. The start
     * and charge entries instead disable their own button while a request is pending.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.clean_mode -> {
                showCleanModePopMenu()
            }
            R.id.custom_box -> {
                EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_custom"))
                showCleanParaSetFragment()
            }
            R.id.area_settings -> {
                if (isDoubleClick(v)) {
                    return
                }
                //进入地图编辑
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("page_route" to "enter_area_settings")
                )
                go(MapAreaEditActivity::class.java)
            }
            R.id.schedule_btn -> {
                if (isDoubleClick(v)) return
                go(AppointmentActivity::class.java)
            }
            R.id.history_map_btn -> {
                if (isDoubleClick(v)) return
                //进入地图设置
                EventTracking.log(EventType.MapPage, mapOf("page_route" to "enter_map_settings"))
                go(HistoryMapActivity::class.java)
            }
            R.id.clean_start_btn -> {
                // The button is disabled at once so that a second tap cannot send a second
                // command. Each early return below turns it back on; otherwise the request
                // callbacks do.
                binding.cleanStartBtn.isEnabled = false
                if (!isMachineOnline()) {
                    binding.cleanStartBtn.isEnabled = true
                    return
                }
                val workState = curDevice()?.property?.workMode?.value ?: 0
                if (workState == WorkState.ShutDown.rawValue) { //关机状态下，不能开始清扫
                    showSnack(Res.string(R.string.device_shutdown))
                    binding.cleanStartBtn.isEnabled = true
                    return
                }
                // Tapping start while cleaning or returning to charge sends a pause. Every other
                // non-shutdown state goes through startClean.
                if (workState == WorkState.Cleaning.rawValue || workState == WorkState.BackCharging.rawValue) {
                    if (vm == null) {
                        binding.cleanStartBtn.isEnabled = true
                    } else {
                        vm?.pauseSweep(curDevice()) { _, _ ->
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }
                } else {
                    startClean(workState)
                }
            }
            R.id.back_charge_box -> {
                // The button is disabled before the checks, and every failing check re-enables it
                // before returning.
                binding.backChargeBox.isEnabled = false
                if (!isMachineOnline()) {
                    binding.backChargeBox.isEnabled = true
                    return
                }
                val workState = curDevice()?.property?.workMode?.value ?: 0
                if (workState == WorkState.ShutDown.rawValue) { //关机状态下，不能开始回充
                    binding.backChargeBox.isEnabled = true
                    showSnack(Res.string(R.string.device_shutdown))
                    return
                }

                val battery = curDevice()?.property?.batteryState?.value ?: 0
                // A missing battery value counts as 0 and is blocked. 15 is refused, and 16 is
                // allowed.
                if (battery <= 15) {    //电量不高于15%不能开始回充
                    binding.backChargeBox.isEnabled = true
                    showSnack(Res.string(R.string.insufficient_power))
                    return
                }

                // Only after the user confirms is the current task paused. If the pause succeeds,
                // startCharge is given the Pausing state instead of re-reading the device.
                if (workState == 2) {   //先确认取消当前清扫任务
                    ComDialog.Builder(this)
                        .setTitle(Res.string(R.string.cancel_clean_task_title))
                        .setMessage(Res.string(R.string.cancel_clean_task_msg))
                        .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                            vm?.pauseSweep(curDevice()) { code, _ ->
                                if (code == 200) {
                                    startCharge(WorkState.Pausing.rawValue)
                                } else {
                                    binding.backChargeBox.isEnabled = true
                                }
                            }
                        }
                        .setNegativeButton(Res.string(R.string.cancel)) { _ ->
                            binding.backChargeBox.isEnabled = true
                        }
                        .create()
                        .show()
                } else {
                    startCharge(workState)
                }
            }
        }
    }

    /**
     * 开始回冲或继续回充或暂停回充
     */
    internal fun startCharge(workMode: Int) {
        // Every branch re-enables backChargeBox, either directly or in its request callback. The
        // request callbacks also call getProperty to pull the device's real state after the
        // command.
        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_charge"))
        if (workMode == WorkState.BackChargePause.rawValue) {
            vm?.continueSweep(curDevice()) { code, _ ->
                binding.backChargeBox.isEnabled = true
                DeviceCtrl.get()
                    .getProperty()  //发消息之后主动获取一次属性
                if (code != 200 && !AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.pause_back_charge_failed))
                }
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            vm?.pauseSweep(curDevice()) { code, _ ->
                binding.backChargeBox.isEnabled = true
                DeviceCtrl.get().getProperty()
                if (code != 200) {
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.pause_back_charge_failed))
                    }
                } else {
                    // On success the cached workMode is set to BackChargePause and the status is
                    // redrawn, so the label changes before the next property refresh arrives.
                    val m = curDevice()?.property?.workMode
                    m?.value = WorkState.BackChargePause.rawValue
                    setCurrentStatus()
                }
            }
        } else if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
            binding.backChargeBox.isEnabled = true
            // While charging or fully charged, no command is sent; only an informational dialog is
            // shown.
            ToastDialog.Builder(this)
                .setMessage(Res.string(R.string.charging))
                .setPositiveButton(Res.string(R.string.knew_it), null)
                .create()
                .show()
        } else {
            vm?.startCharge(curDevice()) { code, _ ->
                binding.backChargeBox.isEnabled = true
                DeviceCtrl.get()
                    .getProperty()  //发消息之后主动获取一次属性
                if (code == 200) {
                    val m = curDevice()?.property?.workMode
                    // After a successful charge request the cached workMode becomes BackCharging,
                    // so setCurrentStatus shows the return-to-charge label and icon right away.
                    m?.value = WorkState.BackCharging.rawValue
                    setCurrentStatus()
                } else {
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.back_charge_failed))
                    }
                }
            }
        }
    }

    /**
     * confirmClick runs only from the positive button; cancelling changes nothing. setSelectBtn
     * uses this to confirm replacing the running task before it switches modes.
     */
    private fun startNewCleanTask(confirmClick: () -> Unit) {
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.open_new_clean_task_title))
            .setMessage(Res.string(R.string.open_new_clean_task_msg))
            .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                confirmClick()
            }
            .setNegativeButton(Res.string(R.string.cancel)) { _ -> }
            .create()
            .show()
    }

    /**
     * 发送开始清扫指令
     */
    private fun startClean(workState: Int) {

        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_start_clean"))
        //回充暂停中，子模式为1~6时先发送恢复清扫指令
        if (workState == WorkState.BackChargePause.rawValue) {
            // A missing subMode becomes -1, which falls outside 1..6, so initClean sends a new
            // task.
            val subMode = curDevice()?.property?.subMode?.value ?: -1
            if (subMode in 1..6) {
                if (vm == null) {
                    binding.cleanStartBtn.isEnabled = true
                } else {
                    vm?.resumeSweep(curDevice()) { code, _ ->
                        DeviceCtrl.get()
                            .getProperty()  //发消息之后主动获取一次属性
                        if (code == 200) {
                            binding.cleanStartBtn.isEnabled = true
                        } else {    //恢复清扫失败时重新下发清扫任务
                            // If resume fails, the task is sent again from scratch. initClean then
                            // re-enables the button on every one of its own paths.
                            initClean(workState)
                        }
                    }
                }
            } else {
                initClean(workState)
            }
        } else if (workState == WorkState.Pausing.rawValue) {
            // While paused, a mode the user changed since the last start needs a new task. For
            // example, paused in ZoneClean and switched to SplitAreaClean goes to initClean; an
            // unchanged mode sends continueSweep.
            if (isCleanModeChanged) {
                initClean(workState)
            } else {
                if (vm == null) {
                    binding.cleanStartBtn.isEnabled = true
                } else {
                    vm?.continueSweep(curDevice()) { code, _ ->
                        binding.cleanStartBtn.isEnabled = true
                        DeviceCtrl.get()
                            .getProperty()  //发消息之后主动获取一次属性
                        if (code != 200) {
                            if (!AliError.interceptAliError(code)) {
                                showSnack(Res.string(R.string.resume_clean_failed))
                            }
                        }
                    }
                }
            }
        } else if (workState == WorkState.Cleaning.rawValue) { //清扫中，则暂停清扫
            if (vm == null) {
                binding.cleanStartBtn.isEnabled = true
            } else {
                vm?.pauseSweep(curDevice()) { code, _ ->
                    binding.cleanStartBtn.isEnabled = true
                    DeviceCtrl.get()
                        .getProperty()  //发消息之后主动获取一次属性
                    if (code != 200) {
                        if (!AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.pause_clean_failed))
                        }
                    }
                }
            }
        } else {    //直接开始对应的清扫任务
            // Any remaining state, such as standby, starts a new task in the selected mode.
            initClean(workState)
        }
    }

    private fun initClean(workState: Int) {
        // NONE can remain only if no property has been received yet, because every sync sets a
        // real mode.
        if (currentSelectedCleanMode == CleanMode.NONE) {
            showSnack(Res.string(R.string.please_select_clean_mode))
            binding.cleanStartBtn.isEnabled = true
            return
        }
        // A missing battery value counts as 100 here, unlike the back-charge check, where it
        // counts as 0.
        val battery = curDevice()?.property?.batteryState?.value ?: 100
        // When charging, 30 is refused and 31 is allowed. In other states the limit is 15, so 20
        // while in standby is allowed.
        if (workState == WorkState.Charging.rawValue) { //充电中时，电量不高于30%不能开始清扫
            if (battery <= 30) {
                binding.cleanStartBtn.isEnabled = true
                showSnack(Res.string(R.string.insufficient_power))
                return
            }
        } else {
            if (battery <= 15) {    //电量不高于15%不能开启清扫
                binding.cleanStartBtn.isEnabled = true
                showSnack(Res.string(R.string.insufficient_power))
                return
            }
        }
        // The mode is logged once the mode and battery checks pass, before the area selection is
        // checked.
        commitClickEvent()  //提交埋点
        // The mapId falls back to 0 when the device has no map data.
        val mapId = curDevice()?.mapData?.mapId ?: 0
        var selectedSplitAreaIds: List<Int>? = null
        var sweepAreaIds: List<Int>? = null
        var pointCleanVertex: List<List<Int>>? = null
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> {
                val ids = binding.jmap.getSelectSplitAreaIds()
                if (ids.isNullOrEmpty()) {
                    showSnack(Res.string(R.string.please_select_clean_split_area))
                    binding.cleanStartBtn.isEnabled = true
                    return
                }
                // A copy is sent and later saved by the callback, so further taps on the map
                // cannot change the ids tied to this task.
                selectedSplitAreaIds = copyList(ids)
            }

            CleanMode.ZoneClean -> {
                val ids = binding.jmap.getSelectPolygonAreaIds()
                sweepAreaIds = copyList(ids)
                // A null id list passes through as null, and only an empty list stops the start.
                if (sweepAreaIds != null && sweepAreaIds.isEmpty()) {
                    showSnack(Res.string(R.string.please_select_clean_sweep_area))
                    binding.cleanStartBtn.isEnabled = true
                    return
                }
                if (vm == null) {
                    binding.cleanStartBtn.isEnabled = true
                } else {
                    vm?.startClean(
                        currentSelectedCleanMode,
                        mapId,
                        curDevice()?.iotId ?: "",
                        selectedSplitAreaIds,
                        sweepAreaIds,
                        pointCleanVertex
                    ) { code, _ ->
                        binding.cleanStartBtn.isEnabled = true
                        DeviceCtrl.get()
                            .getProperty()  //发消息之后主动获取一次属性
                        if (code == 200) {
                            updateLastCleanInfo(
                                selectedSplitAreaIds,
                                sweepAreaIds,
                                pointCleanVertex,
                                currentSelectedCleanMode
                            )
                            showSnack(Res.string(R.string.starting_clean))
                            isCleanModeChanged = false
                        } else {
                            if (!AliError.interceptAliError(code)) {
                                showSnack(Res.string(R.string.start_clean_failed))
                            }
                        }
                    }
                }
                // ZoneClean has already sent its own request, so this return skips the shared
                // request below.
                return
            }

            CleanMode.PointClean -> {
                // getTmpRectWorldLoc's nested lists are deep-copied through JSON so that later
                // moves of the rectangle cannot alter the sent vertices.
                pointCleanVertex =
                    copyDoubleList(binding.jmap.getTmpRectWorldLoc())
            }

            else -> {}
        }
        // MapClean, SplitAreaClean and PointClean use this shared request; for MapClean all three
        // id and vertex arguments are null.
        if (vm == null) {
            binding.cleanStartBtn.isEnabled = true
        } else {
            vm?.startClean(
                currentSelectedCleanMode,
                mapId,
                curDevice()?.iotId ?: "",
                selectedSplitAreaIds,
                sweepAreaIds,
                pointCleanVertex
            ) { code, _ ->
                DeviceCtrl.get()
                    .getProperty()  //发消息之后主动获取一次属性
                binding.cleanStartBtn.isEnabled = true
                // On success the mode and the selected areas are stored as the last clean info,
                // and isCleanModeChanged is cleared so that a later pause followed by a start
                // resumes this task.
                if (code == 200) {
                    updateLastCleanInfo(
                        selectedSplitAreaIds,
                        sweepAreaIds,
                        pointCleanVertex,
                        currentSelectedCleanMode
                    )
                    showSnack(Res.string(R.string.starting_clean))
                    isCleanModeChanged = false
                } else {
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.start_clean_failed))
                    }
                }
            }
        }
    }

    /**
     * A null source returns null; otherwise it returns a new list with the same elements, so [3,
     * 5] gives a separate list [3, 5].
     */
    private fun copyList(source: List<Int>?): List<Int>? {
        source ?: return source
        val dest = mutableListOf<Int>()
        source.forEach { dest.add(it) }
        return dest
    }

    /**
     * A null source returns null. Otherwise the nested list goes through JSON and back, so the
     * result shares no inner lists with the source.
     */
    private fun copyDoubleList(source: List<List<Int>>?): List<List<Int>>? {
        source ?: return source
        val str = GsonUtils.objToJson(source)
        val type = object : TypeToken<List<List<Int>>>() {}.type
        return GsonUtils.objFromJsonByType(str, type)
    }

    /**
     * mapId and iotId are read again when the save runs, not when the task was started. The stored
     * record is looked up first and passed to saveLastCleanInfo from queryRecord's callback.
     */
    private fun updateLastCleanInfo(
        splitAreaId: List<Int>?, sweepAreaId: List<Int>?,
        pointCleanVertex: List<List<Int>>?, cleanMode: CleanMode
    ) {
        val mapId = curDevice()?.mapData?.mapId ?: 0
        val iotId = curDevice()?.iotId ?: ""
        AppDataBaseHelper.getInstance().queryRecord(mapId, iotId) { record ->
            AppDataBaseHelper.getInstance().saveLastCleanInfo(
                record,
                mapId,
                iotId,
                cleanMode,
                splitAreaId,
                sweepAreaId,
                pointCleanVertex
            )
        }
    }

    /**
     * Besides answering, this has side effects: Inactive, Offline and Restricted each show a
     * snackbar and set the status text. Any non-online state hides the fault icon. A missing
     * status counts as Offline. setCurrentStatus calls it on each property update, so the snackbar
     * repeats while the device is offline.
     */
    override fun isMachineOnline(): Boolean {
        var stateCode = curDevice()?.status ?: DeviceState.Offline.rawValue
        if (stateCode == DeviceState.Inactive.rawValue) {
            showSnack(Res.string(R.string.inactive))
            binding.deviceStatus.text = Res.string(R.string.inactive)
        } else if (stateCode == DeviceState.Offline.rawValue) {
            showSnack(Res.string(R.string.offline))
            binding.deviceStatus.text = Res.string(R.string.offline)
        } else if (stateCode == DeviceState.Restricted.rawValue) {
            showSnack(Res.string(R.string.restrict))
            binding.deviceStatus.text = Res.string(R.string.restrict)
        }
        if (stateCode != DeviceState.Online.rawValue) {
            binding.faultReasonIcon.visibility = View.GONE
        }
        return stateCode == DeviceState.Online.rawValue
    }

    /**
     * 根据设备当前子模式同步选中的清扫模式和按钮样式
     */
    private fun setCleanBtnSelectStatus(property: IotProperty?) {
        if (property == null) return
        // Device subMode maps to a mode and a popup index as follows: 1 or 5 gives MapClean/0, 2
        // gives ZoneClean/2, 3 or 4 gives PointClean/3, 6 gives SplitAreaClean/1, and any other
        // value, including a missing -1, gives MapClean/0.
        val subMode = property.subMode?.value ?: -1
        var selectCleanMenuIndex = -1   //清扫模式命令与菜单内容顺序不一致，特处理

        val lastMode = currentSelectedCleanMode
        when (subMode) {
            1, 5 -> {    //划区清扫
                currentSelectedCleanMode = CleanMode.MapClean
                selectCleanMenuIndex = 0
            }

            2 -> {   //框选清扫
                currentSelectedCleanMode = CleanMode.ZoneClean
                selectCleanMenuIndex = 2
            }

            3, 4 -> {   //定点清扫
                currentSelectedCleanMode = CleanMode.PointClean
                selectCleanMenuIndex = 3
            }

            6 -> {  //分区清扫
                currentSelectedCleanMode = CleanMode.SplitAreaClean
                selectCleanMenuIndex = 1
            }

            else -> {
                currentSelectedCleanMode = CleanMode.MapClean
                selectCleanMenuIndex = 0
            }
        }
        // When syncing from the device moves the selection to another mode, the user's earlier
        // manual switch no longer applies, so the flag is cleared.
        if (currentSelectedCleanMode.ordinal != lastMode.ordinal) {
            isCleanModeChanged = false
        }

        if (selectCleanMenuIndex in 0..3) {   //0:划区清扫，1:分区清扫, 2:框选清扫, 3:定点清扫
            // The popup, the mode label and the map edit mode are all updated together, so the
            // three always show the same mode.
            cleanModeMenu?.setSelectStatus(selectCleanMenuIndex)
            when (selectCleanMenuIndex) {
                0 -> {
                    binding.cleanMode.text = Res.string(R.string.map_clean)
                    changeCleanModeConstraint()
                    binding.jmap.setEditMode(JMapEditMode.None)
                }

                1 -> {
                    binding.cleanMode.text = Res.string(R.string.split_area_clean)
                    changeCleanModeConstraint()
                    binding.jmap.setEditMode(JMapEditMode.SplitAreaClean)
                }

                2 -> {
                    binding.cleanMode.text = Res.string(R.string.zone_clean)
                    changeCleanModeConstraint()
                    binding.jmap.setEditMode(JMapEditMode.AreaClean)
                }

                3 -> {
                    binding.cleanMode.text = Res.string(R.string.part_clean)
                    changeCleanModeConstraint()
                    binding.jmap.setEditMode(JMapEditMode.AddCurPoint)
                }
            }
        } else { //未知的模式，显示未选中即可
            cleanModeMenu?.setSelectStatus(-1)
        }
    }

    /**
     * The mode is taken from the device's subMode with the same table as setCleanBtnSelectStatus,
     * not from currentSelectedCleanMode. A missing workMode is -1 and counts as movable.
     */
    private fun judgeClickable(property: IotProperty?) {
        if (property == null) return
        val workMode = property.workMode?.value ?: -1
        val subMode = property.subMode?.value ?: -1
        var selectCleanMenuIndex = 0   //清扫模式命令与菜单内容顺序不一致，特处理
        when (subMode) {
            1, 5 -> {    //划区清扫
                selectCleanMenuIndex = 0
            }

            2 -> {   //框选清扫
                selectCleanMenuIndex = 2
            }

            3, 4 -> {   //定点清扫
                selectCleanMenuIndex = 3
            }

            6 -> {  //分区清扫
                selectCleanMenuIndex = 1
            }

            else -> {
                selectCleanMenuIndex = 0
            }
        }
        // In Pausing, Charging, BackCharging, FullCharge and BackChargePause, the map may only be
        // edited after the user has switched modes. For example, paused with subMode 6 and no
        // switch gives canMove false; after switchCleanMode it becomes true.
        val canMove =
            if (workMode == WorkState.Pausing.rawValue || workMode == WorkState.Charging.rawValue || workMode == WorkState.BackCharging.rawValue
                || workMode == WorkState.FullCharge.rawValue || workMode == WorkState.BackChargePause.rawValue
            ) {       //暂停中不可移动，除非已切换清扫模式
                isCleanModeChanged
            } else true

        // Each mode always enables the two map layers it does not use. The layer it does use is
        // enabled only when the device is not cleaning and canMove allows it.
        when (selectCleanMenuIndex) {
            0 -> {    //划区清扫
                binding.jmap.apply {
                    setSplitAreaSelectable(true)
                    setCleanAreaSelectable(true)
                    setTmpRectMovable(true)
                }
            }

            1 -> {  //分区清扫
                binding.jmap.apply {
                    setCleanAreaSelectable(true)
                    setTmpRectMovable(true)
                    setSplitAreaSelectable(workMode != WorkState.Cleaning.rawValue && canMove)
                }
            }

            2 -> {   //框选清扫
                binding.jmap.apply {
                    setSplitAreaSelectable(true)
                    setTmpRectMovable(true)
                    setCleanAreaSelectable(workMode != WorkState.Cleaning.rawValue && canMove)
                }
            }

            3 -> {   //定点清扫
                binding.jmap.apply {
                    setCleanAreaSelectable(true)
                    setSplitAreaSelectable(true)
                    setTmpRectMovable(workMode != WorkState.Cleaning.rawValue && canMove)
                }
            }
        }

    }

    /**
     * select button change,0:划区清扫，1:分区清扫, 2:框选清扫, 3:定点清扫
     */
    private fun setSelectBtn(selectIndex: Int, cleanModeStr: String) {
        // Whole-map cleaning needs no map checks. The other modes need drawn map data, a positive
        // mapId, and split areas or clean areas where the mode uses them.
        if (selectIndex != 0) {
            val mapLen = binding.jmap.getMapDataLen() //监听获取到地图数据，到地图实际开始绘制地图数据，这个中间是需要时间的，如果地图还没有数据时，先不处理此操作
            if (mapLen <= 1) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }
            // A missing map falls back to -1 and is refused with the same message as empty map
            // data.
            val mapId = curDevice()?.mapData?.mapId ?: -1
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }

            if (selectIndex == 1 && binding.jmap.getSplitAreaCount() == 0) {
                showSnack(Res.string(R.string.no_split_area))
                return
            }

            // The user is sent to the editor instead of switching modes: AreaEditIndex 2 is passed
            // to MapAreaEditActivity.
            if (selectIndex == 2) { //框选清扫，如果没有地图区域，则引导前往编辑地图
                val cleanAreaList = binding.jmap.getCleanAreaList()
                if (cleanAreaList.isEmpty()) {
                    val intent = Intent(this, MapAreaEditActivity::class.java)
                    intent.putExtra("AreaEditIndex", 2)
                    startActivity(intent)
                    return
                }
            }
        }

        // Any index outside 0..3 falls back to MapClean.
        val newMode = when (selectIndex) {
            0 -> CleanMode.MapClean
            1 -> CleanMode.SplitAreaClean
            2 -> CleanMode.ZoneClean
            3 -> CleanMode.PointClean
            else -> CleanMode.MapClean
        }

        // Selecting the mode already chosen does nothing and leaves isCleanModeChanged as it is.
        if (currentSelectedCleanMode == newMode) return

        val property = curDevice()?.property
        // This dialog is shown without blocking, and the subMode check below runs at once, whether
        // or not the user confirms.
        if (property?.workMode?.value == WorkState.BackCharging.rawValue) {
            ComDialog.Builder(this)
                .setTitle(Res.string(R.string.cancel_charge_task_title))
                .setMessage(Res.string(R.string.cancel_charge_task_msg))
                .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                    vm?.pauseSweep(curDevice()) { code, _ ->
                        DeviceCtrl.get().getProperty()
                        if (code != 200 && !AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.pause_back_charge_failed))
                        }
                    }
                }
                .setNegativeButton(Res.string(R.string.cancel), null)
                .create()
                .show()
        }

        val subMode = curDevice()?.property?.subMode?.value ?: -1   //这个属性不一定能拿到
        //当设备正在寻充中或其它任务执行中时，重新选择清扫模式，需要新建一个清扫任务
        if (subMode in 1..6) {
            val workState =
                curDevice()?.property?.workMode?.value ?: -1
            if (workState == WorkState.Cleaning.rawValue) { //清扫中，则暂停清扫
                startNewCleanTask {
                    vm?.pauseSweep(curDevice()) { code, _ ->
                        DeviceCtrl.get().getProperty()
                        if (code == 200) {
                            switchCleanMode(newMode, selectIndex, cleanModeStr)
                        } else if (!AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.pause_clean_failed))
                        }
                    }
                }
            } else if (workState == WorkState.Pausing.rawValue) {
                startNewCleanTask {
                    switchCleanMode(newMode, selectIndex, cleanModeStr)
                }
            } else {
                switchCleanMode(newMode, selectIndex, cleanModeStr)
            }
        } else {
            switchCleanMode(newMode, selectIndex, cleanModeStr)
        }
    }

    /**
     * 切换成功后将修改待清扫模式，并更新UI
     */
    internal fun switchCleanMode(newMode: CleanMode, selectIndex: Int, cleanModeStr: String) {
        // Updates the label, the popup selection and the map edit mode together, so they match the
        // new mode.
        binding.cleanMode.text = cleanModeStr
        changeCleanModeConstraint()
        currentSelectedCleanMode = newMode
        cleanModeMenu?.setSelectStatus(selectIndex)
        // This flag makes the next start while paused send a new task, and lets judgeClickable
        // allow editing in paused or charging states.
        isCleanModeChanged = true

        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> {
                binding.jmap.setEditMode(JMapEditMode.SplitAreaClean)
            }

            CleanMode.ZoneClean -> {
                binding.jmap.setEditMode(JMapEditMode.AreaClean)
            }

            CleanMode.PointClean -> {
                binding.jmap.setEditMode(JMapEditMode.AddCurPoint)
            }

            CleanMode.MapClean -> {  //划区清扫
                binding.jmap.setEditMode(JMapEditMode.None)
            }

            else -> {}
        }
        // Runs last so that canMove sees the flag set above.
        judgeClickable(curDevice()?.property)
    }

    private fun commitClickEvent() {
        // Logs one event per started task with the mode name. NONE logs nothing.
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> {
                EventTracking.log(EventType.MapClean, mapOf("clean_type" to "room_clean"))
            }

            CleanMode.ZoneClean -> {
                EventTracking.log(EventType.MapClean, mapOf("clean_type" to "zone_clean"))
            }

            CleanMode.PointClean -> {
                EventTracking.log(EventType.MapClean, mapOf("clean_type" to "point_clean"))
            }

            CleanMode.MapClean -> {
                EventTracking.log(EventType.MapClean, mapOf("clean_type" to "map_clean"))
            }

            else -> {

            }
        }
    }

    private fun showCleanParaSetFragment() {
        if (cleanParaFragment == null) {
            // The fragment is built once with four callbacks: wind goes to setWindOrWater with
            // source 1, water with source 2, the volume slider goes to modifyVolumeRank, and the
            // light switch goes to switchLed.
            cleanParaFragment = CleanParaFragment({ rbId: Int, progress: Int, loadingView: View ->
                setWindOrWater(rbId, 1, progress, loadingView)
            }, { rbId: Int, progress: Int, loadingView: View ->
                setWindOrWater(rbId, 2, progress, loadingView)
            }, { originProgress: Int, progress: Int, loadingView: View ->
                modifyVolumeRank(originProgress, progress, loadingView)
            }, { switchView: View ->
                switchLed()
            })
        }
        // When removeAddedFragment returns false, the sheet is not shown.
        if (!removeAddedFragment(cleanParaFragment)) {
            return
        }
        cleanParaFragment?.setCancelable(true)
        showFragmentDialog(cleanParaFragment)
        // Runs after showFragmentDialog, so the newly shown sheet starts with the device's cached
        // values.
        updateCleanParameter()
    }

    internal fun updateCleanParameter() {
        // Nothing is updated when there are no properties. Missing levels show as 0, and the light
        // counts as on only when ledSwitch is 1. The failure paths call this to undo the user's
        // change on the sheet.
        val property = curDevice()?.property ?: return
        val windPow = property.windPower?.value ?: 0
        val water = property.water?.value ?: 0
        cleanParaFragment?.updateValue(windPow, water)

        var volLevel = property.vol?.value ?: 0
        cleanParaFragment?.setVolLevel(volLevel)

        val ledSwitch = property.ledSwitch?.value ?: 0
        cleanParaFragment?.setLedSwitch(ledSwitch == 1)
    }

    private fun setCurrentStatus() {
        // When offline, the fault icon is hidden, the start button shows its idle image and the
        // map is told the robot is not charging.
        if (isMachineOnline()) {
            if (curDevice()?.property == null) {    //未拿到属性信息，设备状态默认显示在线，其它的状态默认隐藏，属性数据可能不同步
                setCleanIcon(false)
                binding.jmap.setChargeState(false)
                binding.faultReasonIcon.visibility = View.GONE
                binding.deviceStatus.text = Res.string(R.string.online)
                return
            }

            // A missing workMode counts as 0. Both cleaning and returning to charge show the
            // active start image.
            val workMode = curDevice()?.property?.workMode?.value ?: 0
            val isCleaning =
                workMode == WorkState.Cleaning.rawValue || workMode == WorkState.BackCharging.rawValue
            setCleanIcon(isCleaning)
            setBackChargeIcon(workMode)
            setStatusColor(workMode)
            // A status event is logged on every call, which happens on every property update.
            EventTracking.log(
                EventType.DeviceStatus,
                mapOf("status_code" to "${workMode}")
            )

            // A workMode not listed below leaves the previous status text in place.
            when (workMode) {
                WorkState.StandBy.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.standby)

                WorkState.Cleaning.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.cleaning)

                WorkState.Charging.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.charging)

                WorkState.Pausing.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.pausing)

                WorkState.Faulting.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.faulting)

                WorkState.Dormant.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.dormant)

                WorkState.BackCharging.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.back_charging)

                WorkState.FullCharge.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.full_charge)

                WorkState.BackChargePause.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.back_charge_pause)

                WorkState.ShutDown.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.shutdown)

                WorkState.RemoteControlling.rawValue -> binding.deviceStatus.text =
                    Res.string(R.string.remote_controlling)
            }
        } else {
            binding.faultReasonIcon.visibility = View.GONE
            setCleanIcon(false)
            binding.jmap.setChargeState(false)
        }
    }

    private fun setBackChargeIcon(workMode: Int) {
        // Only Charging and FullCharge mark the map as charging. Every other state shows the plain
        // return-to-charge label with charging off, unless it is a return-to-charge state.
        if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
            binding.backChargeStatus.text = Res.string(R.string.charging)
            binding.jmap.setChargeState(true)
        } else if (workMode == WorkState.BackCharging.rawValue) {
            binding.backChargeStatus.text =
                Res.string(R.string.back_charging)
            binding.jmap.setChargeState(false)
        } else if (workMode == WorkState.BackChargePause.rawValue) {
            binding.backChargeStatus.text =
                Res.string(R.string.back_charge_pause)
            binding.jmap.setChargeState(false)
        } else {
            binding.backChargeStatus.text = Res.string(R.string.back_charge)
            binding.jmap.setChargeState(false)
        }
    }

    private fun setCleanIcon(isCleaning: Boolean) {
        if (isCleaning) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    private fun setStatusColor(workMode: Int) {
        // Only the fault state shows the fault icon, which opens getLatestFailReason, and colors
        // the status text red.
        if (workMode == WorkState.Faulting.rawValue) {
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColor(
                VersionDiff.getColor(
                    this,
                    R.color.red
                )
            )
        } else {
            binding.faultReasonIcon.visibility = View.GONE
            binding.deviceStatus.setTextColor(
                VersionDiff.getColor(
                    this,
                    R.color.light_primary
                )
            )
        }
    }

    /**
     * The sheet instance lives across theme changes, so it is re-tinted here.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        cleanParaFragment?.tint()
    }

    override fun onResume() {
        super.onResume()
        // Clears the map's rotated flag so that onStop logs the rotation once per resume and stop.
        // It also pulls fresh properties on each return to the screen.
        binding.jmap.setMapRotated(false)
        DeviceCtrl.get().getProperty()
    }

    override fun onStop() {
        super.onStop()
        // Logs once, then sets the flag, so a second stop without a resume does not log again.
        // 45.25 degrees is logged as "45.3", or "45,3" in locales that use a decimal comma.
        if (!binding.jmap.isMapRotated()) {
            binding.jmap.setMapRotated(true)
            val degree = binding.jmap.getRotateDegree()
            var degreeStr = String.format(Locale.getDefault(), "%.1f", degree)
            EventTracking.log(EventType.MapPage, mapOf("rotate_map" to degreeStr))
        }
    }

    override fun onDestroy() {
        // The device session and remote info are cleared, and the timer is cancelled, before
        // super.onDestroy.
        DeviceCtrl.get().destroyDevice()
        GlobalData.get()
            .cleanRemoteInfo()

        cancelTask()
        super.onDestroy()

    }

    /**
     * Holds the activity only weakly, so a pending timer run after the activity is collected just
     * does nothing.
     */
    class AppStateTask(private val weakRef: WeakReference<MapActivity>) : TimerTask() {
        override fun run() { weakRef.get()?.setAppState() }
    }

    /**
     * Created when the activity object is constructed, before onCreate. It is declared before
     * timer so that it is non-null when timer's initializer runs.
     */
    var timerTask: AppStateTask? = AppStateTask(WeakReference(this))
    /**
     * The schedule starts on construction: the first run comes 2 s later, then one every 30 s
     * until cancelTask is called.
     */
    var timer: Timer? = Timer().apply {
        timerTask?.let { schedule(it, 2_000, 30_000) }
    }

    /**
     * Cancels both the task and the timer and clears the fields, so a second call finds nulls and
     * does nothing.
     */
    fun cancelTask() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Runs on the Timer's own thread. Launching in lifecycleScope moves the setProperty call into
     * the activity's coroutine scope, which is cancelled when the activity is destroyed.
     */
    fun setAppState() {
        val map = mapOf("AppState" to 1)
        lifecycleScope.launch {
            DeviceCtrl.get().setProperty(map)
        }
    }
}
