/*
 * Shows one cat-litter device's state, its toilet and cleaning records for a chosen day, and
 * buttons that start cleaning, levelling and sand calibration. Device data comes from curDevice():
 * each "CurDeviceUpdate" bus event runs setPropertyData, which renders either the offline page or
 * the online page with its status badge. Record fetches go through CatVm into toiletAndCleanList,
 * and filterAdapterDat narrows that list for the adapter and the two counters. The day fields
 * start at -1 and are first set by getTodayToiletAndCleanRecords; after that the calendar,
 * pull-to-refresh and the bus events reload whatever day is selected. Firmware-upgrade events set
 * isUpdating, which blocks the three device actions while it is true.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.data.http.JHSuccessCode
import com.bumptech.glide.Glide
import com.hyy.highlightpro.HighlightPro
import com.hyy.highlightpro.parameter.HighlightParameter
import com.brilator.calendar.Calendar as CalendarItem
import com.brilator.ft_cat_bin.activity.dialog_fragment.CatSelectFragment
import com.brilator.ft_cat_bin.activity.dialog_fragment.FilterCatPW
import com.brilator.ft_cat_bin.activity.settings.CatSettings
import com.brilator.ft_cat_bin.adapter.ToiletAndCleanRecordAdapter
import com.brilator.ft_cat_bin.databinding.CatBinActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_cat_bin.vm.ToiletAndCleanItem
import com.brilator.ft_cat_bin.vm.ToiletV1Record
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.ErrorDto
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToBuyCatLitter
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.goToM1FaqWeb
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.data.model.cat.TrashCanLevel
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.ui.customize.CatBinFlipOverDialog
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.SandCalibrationDialog
import com.brilator.ft_common.ui.customize.date_pick.CalendarDialog
import com.brilator.ft_common.ui.customize.popup.TipsPW
import com.brilator.ft_common.ui.customize.pull_to_refresh.CatHeaderView
import com.brilator.ft_common.ui.customize.pull_to_refresh.EmptyFooterView
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * The TextReplaceable and Toggleable callbacks, replace and toggle, rebuild the options menu;
 * toggle also re-themes the open calendar and the empty-list cat icon.
 */
class CatBinActivity : BaseActivity(), View.OnClickListener, TextReplaceable, Toggleable {
    lateinit var binding: CatBinActivityBinding
    /**
     * Nullable and only assigned in onCreate, so every call below goes through ?. and is skipped
     * if the view model is missing.
     */
    var vm : CatVm? = null
    private var errorCode: Int? = null
    private var tipsMenu: TipsPW? = null

    /**
     * Per-day totals from getToiletRecords, used only to mark days on the calendar. An empty list
     * makes openCalendarAction fetch before it opens the dialog.
     */
    private val latest30DayStatistic = mutableListOf<ToiletV1Record>()
    private var calendarDialog: CalendarDialog? = null
    val catList = mutableListOf<Cat>()

    /**
     * The day whose records are shown, with the month running 1 to 12. -1 means no day has been
     * picked yet, which getSelectDayRecords treats as "today's first fetch has not run".
     */
    private var selectYear = -1
    private var selectMon = -1
    private var selectDay = -1
    /**
     * Today's date, taken once by getTodayToiletAndCleanRecords. The select fields are compared
     * with it to choose between the today_record title and a formatted date.
     */
    private var curYear = -1
    private var curMon = -1
    private var curDay = -1
    /**
     * Calendar.DAY_OF_WEEK, from 1 (Sunday) to 7, read only once here in onCreate. setPropertyData
     * uses it minus one as an index into the do-not-disturb week string.
     */
    private var curWeekIndex = -1
    /**
     * Every record of the selected day, unfiltered, as returned by the last successful fetch.
     */
    val toiletAndCleanList = mutableListOf<ToiletAndCleanItem>()
    /**
     * The subset of toiletAndCleanList that passes the cat filter; it holds the adapter's contents
     * and the basis of both counters.
     */
    val filterToiletAndCleanList = mutableListOf<ToiletAndCleanItem>()

    private var filterCatPw: FilterCatPW? = null
    var toiletAdapter: ToiletAndCleanRecordAdapter? = null
    /**
     * -1 means all cats. Any other value keeps only that cat's records plus the type 2 entries
     * (see filterAdapterDat).
     */
    var filterCatId: Int? = -1
    var workingDialog: CatLoadingDialog? = null
    /**
     * True while a flip-over dialog is on screen, so repeated property updates do not stack more
     * dialogs.
     */
    private var isShowFlipOver = false
    /**
     * The todayRecord time last seen. A larger time in a device update means new records, which
     * triggers a reload of the selected day.
     */
    private var lastCleanCountSetTime = -1L
    /**
     * The binFullWaitReset time for which a flip-over dialog was last shown, so each distinct
     * block event shows the dialog at most once.
     */
    private var lastShowTime = -1L
    var selectCatDialog: CatSelectFragment? = null

    /**
     * Set by the firmware-progress bus event. While true, the clean, level and calibrate buttons
     * show a snack instead of acting.
     */
    private var isUpdating = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatBinActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Because the ViewModel is scoped to this activity, it is reused across configuration
        // changes.
        vm = ViewModelProvider(this).get(
            CatVm::class.java
        )
        // One loading dialog, shared by non-silent record fetches and by sandAdjust.
        workingDialog = CatLoadingDialog(this)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The double-click guard and the isFinishing check keep a quick second tap from running
        // the exit transition twice.
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        binding.catBinImg.setOnClickListener {
        }
        // The payload is JSON text parsed into CatUpgradeObj. A value that is not a String, or
        // that fails to parse, is dropped without a change.
        ElegantBus.getDefault("CatFwProgressStr").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val json = value as? String
                if (json == null) return
                val progress = GsonUtils.objFromJson(json, CatUpgradeObj::class.java) ?: return
                // Progress for another device is ignored. Status 4 hides the update box, 1 shows
                // the progress text on the UI thread, and 2 or 3 shows the retry state; any other
                // status changes nothing.
                if (progress.iotId == curDevice()?.iotId) {
                    if (progress.upgradeStatus == 4) {
                        //升级成功
                        isUpdating = false
                        updateFinished()
                    } else if (progress.upgradeStatus == 1) {
                        //升级中
                        isUpdating = true
                        handler?.runOnUi {
                            updateProgress(progress.step)
                        }
                    } else if (progress.upgradeStatus == 2 || progress.upgradeStatus == 3) {
                        //升级失败
                        isUpdating = true
                        updateFailed(progress.step)
                    }
                }
            }
        })
        // A device name containing "G" gets the gray picture. Every other name, "W" included, gets
        // pic_msp.
        val resId = if (curDevice()?.deviceName.orEmpty().contains("G")) {
            R.drawable.pic_msp_gray
        } else if (curDevice()?.deviceName.orEmpty().contains("W")) {
            R.drawable.pic_msp
        } else {
            R.drawable.pic_msp
        }
        binding.catBinImg.setImageResource(resId)
        setCatHolderAlpha()

        // The system default time zone is set here, so the day of week matches the phone's local
        // day.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.timeZone = TimeZone.getDefault()
        curWeekIndex = calendar.get(Calendar.DAY_OF_WEEK)

        binding.refreshLayout.setHeaderView(
            CatHeaderView(this)
        )
        binding.refreshLayout.setFooterView(
            EmptyFooterView(this)
        )
        binding.refreshLayout.setCanLoadMore(false)
        // A pull quietly reloads the calendar totals and reloads the selected day. The refresh
        // spinner is ended by getToiletAndCleanRecords once its request returns.
        binding.refreshLayout.setOnRefreshListener {
            getLatest30DayStatisticData(true, false)
            getSelectDayRecords()
        }
        // Hidden first, then shown only if a home ad has position "mao". The loop does not stop at
        // the first match, so with several matches the last one sets the icon and the link.
        binding.buyCatLitterArea.visibility = View.GONE
        val shopList = HomeConfigPullUtil.instance.homeAdList.value
        if (!shopList.isNullOrEmpty()) {
            for (item in shopList) {
                if (item.position == "mao") {
                    binding.buyCatLitterArea.visibility = View.VISIBLE
                    Glide.with(this)
                        .load(item.icon_url)
                        .into(binding.catLitterAdIcon)
                    // The link is stored on the view tag and read back as a String by the
                    // buy-litter click handler.
                    binding.buyCatLitterArea.tag = item.jump_url
                }
            }
        }
        // The query runs only when the map holds false for this device; a missing entry skips it.
        // getAvailableFirmware sets the entry to true once the query answers.
        if (GlobalData.get().deviceEverCheckFirmware[curDevice()?.iotId.orEmpty()] != null
            && GlobalData.get().deviceEverCheckFirmware[curDevice()?.iotId.orEmpty()] == false) {
            val workState = curDevice()?.catProperty?.bucketStatus?.value ?: -1
            // A missing status counts as offline and a missing bucket status as -1, so the query
            // also needs the device to be owned (owned == 1) and not shut down.
            if ((curDevice()?.status ?: DeviceState.Offline.rawValue) == DeviceState.Online.rawValue &&
                (curDevice()?.owned ?: 0) == 1 && workState != CatBinWorkState.ShutDown.rawValue
                ) {
                getAvailableFirmware(curDevice()?.iotId.orEmpty())
            }
        }
        // Asks for properties when none are cached. The reply is expected to arrive through the
        // "CurDeviceUpdate" event handled below.
        if (curDevice()?.catProperty == null) {
            DeviceCtrl.get().getProperty()
        }

        // Only a device already faulting at startup has its latest error loaded. That cached error
        // is what the status badge's click handler shows.
        val workState = curDevice()?.catProperty?.bucketStatus?.value ?: 0
        if (workState == CatBinWorkState.Faulting.rawValue) {
            getLatestFailReason()
        }
        // On each device update, records reload only when todayRecord's time has moved past
        // lastCleanCountSetTime; equal or older times skip the reload. The page is re-rendered
        // either way.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val device = curDevice() ?: return
                val lastCleanCountTime = curDevice()?.catProperty?.todayRecord?.time ?: -1L
                if (lastCleanCountTime > lastCleanCountSetTime) {
                    lastCleanCountSetTime = lastCleanCountTime
                    getSelectDayRecords()
                }
                setPropertyData(device.catProperty)
            }
        })
        // A non-null payload reloads the selected day, so cat names and avatars on the records are
        // refreshed.
        ElegantBus.getDefault("CatInfoUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                value ?: return
                getSelectDayRecords()
            }
        })
        // After a cat is added, the cat-select sheet is closed and the day reloaded so the new cat
        // appears in catList.
        ElegantBus.getDefault("CatInfoAdded").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                value ?: return
                dismissSelectCatFragment()
                getSelectDayRecords()
            }
        })
        // The title falls back to deviceName when nickName is empty, the same rule the offline and
        // online render paths use.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                value ?: return
                var nickname = curDevice()?.nickName.orEmpty()
                if (TextUtils.isEmpty(nickname)) {
                    nickname = curDevice()?.deviceName.orEmpty()
                }
                binding.deviceNickname.text = EmojiUtil.emojiFromStr(nickname)
            }
        })
        // The adapter has three callbacks. The avatar reassigns a record to another cat, the tips
        // icon opens a popup, and the name opens the cat's page or, for cat_id 0, the add-cat
        // screen.
        toiletAdapter = ToiletAndCleanRecordAdapter(
            catAvatarClick = {
                EventTracking.log(
                    EventType.CatBoxDetail,
                    mapOf("btn_action" to "click_cat_avatar")
                )
                val recordId = it.record_id
                showSelectCatFragment(
                    it.cat_id, recordId, it.weight, it.unit,
                    callBack = { _, catId, recordId, weightValue, unit ->
                        vm?.updateRecordCat(
                            catId,
                            unit,
                            weightValue,
                            recordId
                        ) { updateCode, _ ->
                            if (updateCode == JHSuccessCode) {
                                // The sheet closes and the day reloads only when the server
                                // confirms with JHSuccessCode. On failure the sheet stays open.
                                dismissSelectCatFragment()
                                getSelectDayRecords()
                            }
                        }
                    }
                )
            },
            tipsClick = { type ,view->
                showTipsPopMenu(type ,view)
            },
            catNameClick = {
                val catId = it.cat_id
                if (catId == 0) {
                    // A record with cat_id 0 has no cat yet, so tapping its name goes to adding a
                    // cat.
                    EventTracking.log(
                        EventType.CatBoxDetail,
                        mapOf("btn_action" to "click_add_cat")
                    )
                    go(AddCatActivity::class.java)
                } else {
                    EventTracking.log(
                        EventType.CatBoxDetail,
                        mapOf("btn_action" to "click_cat_name")
                    )
                    // Searches the current day's catList; with duplicate ids the last one wins. If
                    // the cat is not in the list, nothing opens.
                    var tempCat: Cat? = null
                    for (item in catList) {
                        if (item.id == catId) {
                            tempCat = item
                        }
                    }
                    if (tempCat != null) {
                        val intent = Intent(this, CatInfoActivity::class.java)
                        intent.putExtra("CatInfoDto", tempCat)
                        startActivity(intent)
                    }
                }
            }
        )
        // A plain vertical list; the adapter's contents are replaced by filterAdapterDat through
        // addRecords.
        binding.cleanRecordList.layoutManager = LinearLayoutManager(this)
        binding.cleanRecordList.adapter = toiletAdapter
        setListener()
        // The first render uses whatever properties are cached, possibly null, which then falls
        // through the default values inside setPropertyData.
        setPropertyData(curDevice()?.catProperty)
        invalidateOptionsMenu()
        binding.todayRecordTitle.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
        }
        binding.recordIcon.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            openCalendarAction()
        }
        binding.nextIcon.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            openCalendarAction()
        }
        // Counters start at "0" so pageOnlineHandle has text before the first fetch;
        // pageOfflineHandle may still replace them with "--".
        binding.toiletCountValue.text = "0"
        binding.cleanCountValue.text = "0"
        // Baseline for the device-update check, so the record count already in the cache does not
        // trigger a second fetch.
        lastCleanCountSetTime = curDevice()?.catProperty?.todayRecord?.time ?: -1L
        // When offline or shut down at startup, no records are fetched and pull-to-refresh is
        // disabled. getSelectDayRecords enables it and fetches today once the device is usable.
        if (!isOfflineOrShutDown()) {
            getTodayToiletAndCleanRecords()
            getLatest30DayStatisticData(true, false)
        } else {
            binding.refreshLayout.setCanRefresh(false)
        }

        // The guide shows until its dismiss callback writes the flag, so leaving the screen before
        // dismissing it shows the guide again next time.
        val guideRead = MMKV.defaultMMKV().decodeBool("ShowedCatBinOperateGuide", false)
        if (!guideRead) {
            showGuideView()
        }
    }

    /**
     * Shows the retry button with the failure text. The update box's visibility is not changed
     * here.
     */
    private fun updateFailed(progress: Int) {
        binding.retryBtn.visibility = View.VISIBLE
        binding.errorAlertText.text = Res.string(R.string.fw_update_failed_retry)
    }

    /**
     * Clears all upgrade UI: the box, the retry button and the alert text.
     */
    private fun updateFinished() {
        binding.updateBox.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        binding.errorAlertText.text = ""
    }

    /**
     * Shows the box if it was hidden and replaces any failure text with the updating message.
     */
    fun updateProgress(progress: Int) {
        if (binding.updateBox.visibility == View.GONE) {
            binding.updateBox.visibility = View.VISIBLE
        }
        binding.errorAlertText.text = Res.string(R.string.cat_bin_updating_alert)
        binding.retryBtn.visibility = View.GONE
    }

    /**
     * Highlights the clean, level and calibration areas in the order they are added, each with its
     * own tips layout over a translucent black backdrop. Back presses are taken by the guide while
     * it is shown.
     */
    private fun showGuideView() {
        HighlightPro.with(this)
            .setHighlightParameter {
                HighlightParameter.Builder()
                    .setHighlightViewId(com.brilator.ft_cat_bin.R.id.clean_click_area)
                    .setTipsViewId(com.brilator.ft_cat_bin.R.layout.cat_guide_clean_layout)
                    .build()
            }
            .setHighlightParameter {
                HighlightParameter.Builder()
                    .setHighlightViewId(com.brilator.ft_cat_bin.R.id.smooth_click_area)
                    .setTipsViewId(com.brilator.ft_cat_bin.R.layout.cat_guide_smooth_layout)
                    .build()
            }
            .setHighlightParameter {
                HighlightParameter.Builder()
                    .setHighlightViewId(com.brilator.ft_cat_bin.R.id.calibration_click_area)
                    .setTipsViewId(com.brilator.ft_cat_bin.R.layout.cat_guide_calibration_layout)
                    .build()
            }
            .setBackgroundColor(Color.parseColor("#60000000"))
            .setOnShowCallback { }
            .setOnDismissCallback {
                MMKV.defaultMMKV().encode("ShowedCatBinOperateGuide", true)
            }
            .interceptBackPressed(true)
            .show()
    }

    /**
     * Does nothing while offline or shut down. With no cached totals it fetches them non-silently
     * and opens the calendar from the fetch callback; otherwise it opens at once.
     */
    private fun openCalendarAction() {
        if (isOfflineOrShutDown()) {
            return
        }
        if (latest30DayStatistic.isEmpty()) {
            getLatest30DayStatisticData(false, true)
        } else {
            openCalendar()
        }
    }

    /**
     * The checked flag is set in the callback whatever the code, so while the entry stays true a
     * later onCreate for this iotId skips the query. The prompt shows only for code 200 with a
     * result.
     */
    private fun getAvailableFirmware(iotId: String) {
        vm?.queryOtaByUser(iotId) { code, result ->
            GlobalData.get().deviceEverCheckFirmware[iotId] = true
            if (code == 200 && result != null) {
                toastFirmwareUpdateAlert()
            }
        }
    }



    /**
     * The popup is built once and reused, and only its type changes per tap. The window dims to
     * 0.5 while it is shown and returns to 1 on dismiss.
     */
    private fun showTipsPopMenu(type:Int, view:View) {
        if (tipsMenu == null) {
            val view = LayoutInflater.from(this).inflate(com.brilator.ft_cat_bin.R.layout.cat_tips_layout, null)
            tipsMenu = TipsPW(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {

            }
        }
        tipsMenu?.setOnDismissListener { darkWindows(1f) }
        tipsMenu?.isFocusable = true
        tipsMenu?.isOutsideTouchable = true
        // The tapped view's on-screen bounds position the popup, with its left edge and bottom as
        // the offsets.
        var rect = Rect()
        view.getGlobalVisibleRect(rect)
        tipsMenu?.setType(type)
        tipsMenu?.showAtLocation(view, Gravity.TOP or Gravity.END, rect.left, rect.bottom)
        darkWindows(0.5f)
    }


    /**
     * Posted to the UI thread because it is called from a view-model callback.
     */
    fun toastFirmwareUpdateAlert() {
        handler?.runOnUi {
            ComDialog.Builder(this)
                .setTitle(R.string.firmware_update)
                .setMessage(R.string.find_latest_firmware_version)
                .setPositiveButton(R.string.goto_update_page) {
                    ARouter.getInstance().build("/settings/catUpgrade").navigation(this)
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    /**
     * When silent is true, failures show no snack. needOpenCalendar opens the calendar after a
     * successful load. A failure leaves the previous totals in place, and errors that JHError
     * intercepts show no snack either.
     */
    private fun getLatest30DayStatisticData(silent: Boolean, needOpenCalendar: Boolean) {
        vm?.getToiletRecords(
            curDevice()?.deviceName.orEmpty(),
            curDevice()?.owned == 1,
            null
        ) { code, res ->
            if (code == JHSuccessCode && res?.data != null) {
                latest30DayStatistic.clear()
                latest30DayStatistic.addAll(res.data)
                if (needOpenCalendar) {
                    handler?.runOnUi {
                        openCalendar()
                    }
                }
            } else if (!silent && !JHError.interceptJHError(code)) {
                showSnack(Res.string(R.string.get_history_data_failed))
            }
        }
    }

    /**
     * A new dialog is built on every call. Each day string with exactly three dash-separated parts
     * becomes a marked day whose scheme text is that day's total count.
     */
    fun openCalendar() {
        EventTracking.log(EventType.CatBoxDetail, mapOf("btn_action" to "click_today_record"))
        calendarDialog = CalendarDialog(this)
        calendarDialog?.setAutoDismiss(true)
        val map = hashMapOf<String, CalendarItem>()
        for (item in latest30DayStatistic) {
            val dayString = item.date
            if (TextUtils.isEmpty(dayString)) {
                continue
            }
            // Strings that do not split into three parts are skipped. A part that is not a number
            // makes toInt throw here.
            val dayArray = dayString.split("-")
            if (dayArray.size == 3) {
                val calendarItem = CalendarItem()
                calendarItem.year = dayArray[0].toInt()
                calendarItem.month = dayArray[1].toInt()
                calendarItem.day = dayArray[2].toInt()
                val scheme = String.format(Locale.US, "%d", item.num)
                calendarItem.scheme = scheme
                // Keyed by the item's toString(), so two entries for the same day leave only the
                // last one.
                map[calendarItem.toString()] = calendarItem
            }
        }
        calendarDialog?.setOnConfirmListener(object : CalendarDialog.DialogInterface {
            // Picking the day already selected does nothing. Otherwise the title becomes
            // today_record for today, or else the date zero-padded to four, two and two digits,
            // and that day's records reload silently.
            override fun onDaySelect(year: Int, month: Int, day: Int) {
                if (selectYear != year || selectMon != month
                    || selectDay != day) {
                    if (year == curYear && month == curMon && day == curDay) {
                        binding.todayRecordTitle.text = Res.string(R.string.today_record)
                    } else {
                        binding.todayRecordTitle.text = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
                    }
                    selectYear = year
                    selectMon = month
                    selectDay = day
                    calendarDialog?.dismiss()
                    getToiletAndCleanRecords(selectYear, selectMon, selectDay, true)
                }
            }
        })
        // The marks and the current selection are set before show so the dialog opens on the
        // selected day.
        calendarDialog?.setSchemaDate(map)
        calendarDialog?.setSelectDate(selectYear, selectMon, selectDay)
        calendarDialog?.show()
    }


    /**
     * Builds the cat-filter popup once. A pick closes it and refilters only when the chosen id
     * differs from filterCatId.
     */
    private fun showPopMenu() {
        if (filterCatPw == null) {
            val view = LayoutInflater.from(this).inflate(com.brilator.ft_cat_bin.R.layout.cat_filter_popup_layout, null)
            filterCatPw = FilterCatPW(view,  ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
                filterCatPw?.dismiss()
                val selectCatId = it.id
                if (filterCatId == null || filterCatId != selectCatId) {
                    filterCatId = it.id
                    filterAdapterDat()
                }
            }
        }
        filterCatPw?.setOnDismissListener { darkWindows(1f) }
        filterCatPw?.isFocusable = true
        filterCatPw?.isOutsideTouchable = true
    }

    /**
     * Sets both the selected and the current date from the phone clock, then fetches that day with
     * the loading dialog shown.
     */
    private fun getTodayToiletAndCleanRecords() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        selectYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-to-12 months used by the
        // calendar and the title.
        selectMon = calendar.get(Calendar.MONTH) + 1
        selectDay = calendar.get(Calendar.DAY_OF_MONTH)
        curYear = selectYear
        curMon = selectMon
        curDay = selectDay
        getToiletAndCleanRecords(curYear, curMon, curDay, false)
    }

    /**
     * With no day selected yet (selectYear -1), today's first fetch never ran. If the device is
     * now usable, refresh is enabled and today is fetched; otherwise the call returns with no
     * request.
     */
    fun getSelectDayRecords() {
        if (selectYear == -1) {
            if (isOfflineOrShutDown()) return
            binding.refreshLayout.setCanRefresh(true)
            getTodayToiletAndCleanRecords()
            return
        }
        getToiletAndCleanRecords(selectYear, selectMon, selectDay, true)
    }

    /**
     * Builds the day's local-midnight timestamp in seconds and asks CatVm for that day's records.
     * isSilent hides both the loading dialog and the failure snack, while intercepted errors never
     * show a snack.
     */
    private fun getToiletAndCleanRecords(
        year: Int,
        month: Int,
        day: Int,
        isSilent: Boolean
    ) {
        val calendar = Calendar.getInstance()
        // The month goes back to Calendar's 0-based form. set leaves the millisecond field as it
        // was, and the division below drops it.
        calendar.set(year, month - 1, day, 0, 0, 0)
        // Seconds since the epoch, narrowed to Int. For example 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        val target = (calendar.timeInMillis / 1000).toInt()
        // The request may run from a background thread, so dialog changes are posted to the UI
        // thread.
        handler?.runOnUi {
            if (!isSilent) {
                workingDialog?.show()
            }
        }
        vm?.getToiletAndCleanList(
            curDevice()?.deviceName.orEmpty(),
            curDevice()?.owned == 1,
            target,
            null
        ) { code, res ->
            handler?.runOnUi {
                if (!isSilent) {
                    workingDialog?.dismiss()
                }
                if (code == JHSuccessCode && res != null) {
                    // catList is replaced by the day's list. The cat-select sheet and catNameClick
                    // read it, so they see only the cats of the last loaded day.
                    catList.clear()
                    catList.addAll(res.cat_list.orEmpty())
                    // Each record shows its cat's name and avatar from the day's cat list.
                    for (item in res.record_list.orEmpty()) {
                        catList.find { it.id == item.cat_id }?.let { item.name = it.name; item.avatar = it.avatar; item.path = it.path }
                    }
                    toiletAndCleanList.clear()
                    toiletAndCleanList.addAll(res.record_list.orEmpty())
                    filterAdapterDat()
                } else if (!isSilent && !JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.get_history_data_failed))
                }
                // Runs after success and after failure, so the empty-state views always follow the
                // adapter's count and a pull's refresh ends.
                checkRecordEmpty()
                binding.refreshLayout.endRefresh()
            }
        }
    }

    /**
     * Counts the adapter's items, so it must run after filterAdapterDat has handed the list over.
     * A missing adapter counts as empty.
     */
    fun checkRecordEmpty() {
        handler?.runOnUi {
            val count = toiletAdapter?.itemCount ?: 0
            if (count <= 0) {
                binding.sleepCatIcon.visibility = View.VISIBLE
                binding.emptyRecordTips.visibility = View.VISIBLE
            } else {
                binding.sleepCatIcon.visibility = View.GONE
                binding.emptyRecordTips.visibility = View.GONE
            }
        }
    }

    /**
     * The sheet is created once and keeps the callBack it was first given. It receives the cat
     * list and the record's current cat, id, weight and unit each time it is shown.
     */
    private fun showSelectCatFragment(recordCatId: Int, recordId: Int, recordWeight: Float, recordUnit: String?, callBack: ((Int, Int, Int, Float, String) -> Unit)) {
        if (selectCatDialog == null) {
            selectCatDialog = CatSelectFragment.newInstance(
                onConfirm = {
                        cat, originCatId, recordId, catWeight, catUnit ->
                    callBack.invoke(originCatId, cat.id, recordId, catWeight, catUnit.orEmpty())
                },
                onAddClick = {
                    go(AddCatActivity::class.java)
                }
            )
        }
        // When removeAddedFragment reports false, the sheet is not shown.
        if (!removeAddedFragment(selectCatDialog)) return
        selectCatDialog?.setCancelable(true)
        showFragmentDialog(selectCatDialog)
        // The list and the record info are set after showFragmentDialog, so they apply to the
        // fragment already handed to the dialog.
        selectCatDialog?.setCatList(recordCatId, catList)
        selectCatDialog?.setRecordInfo(recordCatId, recordId, recordWeight, recordUnit)
    }


    /**
     * hideSelf runs on the UI thread because this is reached from network callbacks.
     */
    fun dismissSelectCatFragment() {
        handler?.runOnUi {
            selectCatDialog?.hideSelf()
        }
    }


    /**
     * Rebuilds the filtered list and both counters from toiletAndCleanList. For example, with
     * filterCatId 5 and records (type 1, cat 5), (type 1, cat 7), (type 2, cat 0), the first and
     * third are kept, giving a toilet count of 1 and a clean count of 1.
     */
    private fun filterAdapterDat() {
        filterToiletAndCleanList.clear()
        // A filterCatId of -1 (the start value) means all cats, and every record is kept.
        // Otherwise only the chosen cat's records are kept, plus every type 2 entry whatever its
        // cat_id.
        if (filterCatId != null && filterCatId == -1) {
            filterToiletAndCleanList.addAll(toiletAndCleanList)
        } else {
            for (item in toiletAndCleanList) {
                if (item.cat_id == filterCatId
                    || item.type == 2) {
                    filterToiletAndCleanList.add(item)
                }
            }
        }
        // The toilet count covers only type 1 entries, and only those left after the filter, so it
        // changes when the cat filter changes. The clean count covers the type 2 entries.
        var totalCount = 0
        for (item in filterToiletAndCleanList) {
            if (item.type == 1) {
                totalCount++
            }
        }
        binding.toiletCountValue.text = String.format(Locale.US, "%d", totalCount)
        binding.cleanCountValue.text = String.format(Locale.US, "%d", filterToiletAndCleanList.count { it.type == 2 })
        // The adapter receives the filtered list; checkRecordEmpty relies on the count it then
        // reports.
        toiletAdapter?.addRecords(filterToiletAndCleanList)
    }


    /**
     * A missing bucket status counts as 0 and a missing device status counts as offline, so a
     * device with no data is treated as unusable here.
     */
    private fun isOfflineOrShutDown(): Boolean {
        val workState = curDevice()?.catProperty?.bucketStatus?.value ?: 0
        return workState == CatBinWorkState.ShutDown.rawValue
                || !isMachineOnline()
    }

    /**
     * Grays every value, writes "--" in place of the sand, trash-can and counter values, hides the
     * mode and do-not-disturb badges, and shows the offline or shutdown badge.
     */
    private fun pageOfflineHandle() {
        binding.catSandStatus.setTextColorRes(R.color.text_popup)
        binding.catSandStatus.text = "--"
        binding.catSandTitle.setTextColorRes(R.color.text_popup)
        binding.trashCanStatus.setTextColorRes(R.color.text_popup)
        binding.trashCanStatus.text = "--"
        binding.trashCanTitle.setTextColorRes(R.color.text_popup)
        binding.todayRecordTitle.setTextColorRes(R.color.text_popup)
        binding.recordIcon.setImageResource(R.drawable.msp_ic_date_gray)
        binding.toiletCountValue.setTextColorRes(R.color.text_popup)
        binding.toiletCountValue.text = "--"
        binding.cleanCountValue.setTextColorRes(R.color.text_popup)
        binding.cleanCountValue.text = "--"
        binding.youngCatModeStatus.visibility = View.GONE
        deviceOfflineOrUnknownProperty()
        binding.doNotDisturbIcon.visibility = View.GONE
        var devName = curDevice()?.nickName.orEmpty()
        if (TextUtils.isEmpty(devName)) {
            devName = curDevice()?.deviceName.orEmpty()
        }
        binding.deviceNickname.text = EmojiUtil.emojiFromStr(devName)
        checkRecordEmpty()
    }

    /**
     * Restores the active colors and the title for the selected day. When no day is selected yet,
     * all six date fields are -1, so the title reads today_record.
     */
    private fun pageOnlineHandle() {
        binding.catSandStatus.setTextColorRes(R.color.primary)
        binding.catSandTitle.setTextColorRes(R.color.text_primary)
        binding.trashCanStatus.setTextColorRes(R.color.primary)
        binding.trashCanTitle.setTextColorRes(R.color.text_primary)
        binding.todayRecordTitle.setTextColorRes(R.color.text_primary)

        // Drops any text resource bound to the title, so the literal text set below is not
        // replaced later.
        binding.todayRecordTitle.resetTextRes()

        if (selectYear == curYear && selectMon == curMon
            && selectDay == curDay) {
            binding.todayRecordTitle.text = Res.string(R.string.today_record)
        } else {
            binding.todayRecordTitle.text = String.format(Locale.US, "%04d-%02d-%02d", selectYear, selectMon, selectDay)
        }
        binding.recordIcon.setImageResource(R.drawable.msp_ic_date)
        binding.toiletCountValue.setTextColorRes(R.color.primary)
        // Only empty text becomes "0". A "--" left by pageOfflineHandle stays until
        // filterAdapterDat writes new counts.
        if (TextUtils.isEmpty(binding.toiletCountValue.text.toString())) {
            binding.toiletCountValue.text = "0"
        }
        binding.cleanCountValue.setTextColorRes(R.color.primary)
        if (TextUtils.isEmpty(binding.cleanCountValue.text.toString())) {
            binding.cleanCountValue.text = "0"
        }
    }

    /**
     * Renders every property-driven view. A region lock closes the page and posts
     * "DeviceNotAllowed"; offline or shutdown shows the offline page; otherwise the badges, the
     * status, sand and trash-can views are filled.
     */
    private fun setPropertyData(property: CatProperty?) {
        // The close and the post return before any rendering, so nothing below runs for a locked
        // device.
        if ((property?.bRegionLock?.value ?: 0) == 1) {
            finishAfterTransition()
            ElegantBus.getDefault("DeviceNotAllowed").post("")
            return
        }
        if (isOfflineOrShutDown()) {
            pageOfflineHandle()
        } else {
            // With the open id or the region empty, the view model is asked to set it. This
            // repeats on every update until a property arrives with a value.
            val aliUserOpenId = property?.userOpenId?.value ?: ""
            if (TextUtils.isEmpty(aliUserOpenId)) {
                vm?.setAliOpenId(curDevice()?.iotId.orEmpty())
            }
            val regionInfo = property?.region?.value ?: ""
            if (TextUtils.isEmpty(regionInfo)) {
                vm?.setRegionInfo(curDevice()?.iotId.orEmpty())
            }
            pageOnlineHandle()
            var devName = curDevice()?.nickName.orEmpty()
            if (TextUtils.isEmpty(devName)) {
                devName = curDevice()?.deviceName.orEmpty()
            }
            binding.deviceNickname.text = EmojiUtil.emojiFromStr(devName)
            setCurrentStatus()
            if ((property?.childLockOnOff?.value ?: 0) == 1) {
                binding.childLockIcon.visibility = View.VISIBLE
            } else {
                binding.childLockIcon.visibility = View.GONE
            }

            // The icon shows only when DND is active, the current time is inside the window, and
            // today's flag in weekRept is '1'.
            val doNotDisturbActive = property?.DND_Mode?.value?.active ?: 0
            if (doNotDisturbActive == 1) {
                val dndStartTime = property?.DND_Mode?.value?.startTime ?: 0
                val dndEndTime = property?.DND_Mode?.value?.endTime ?: 0
                val now = DateFactory.getHourMinInSec()
                // When start is less than end the window is [start, end). Otherwise it wraps past
                // midnight: with start 1000 and end 200, a time of 1500 or 100 is inside, while
                // 500 is outside.
                val inRange = if (dndStartTime < dndEndTime) {
                    now in (dndStartTime until dndEndTime)
                } else {
                    now >= dndStartTime || now < dndEndTime
                }
                if (inRange) {
                    val dndRepeat = property?.DND_Mode?.value?.weekRept ?: RepeatMode.Once.rawValue
                    // Sunday (DAY_OF_WEEK 1) reads index 0 and Saturday reads index 6 of the
                    // repeat string.
                    val index = curWeekIndex - 1
                    if (dndRepeat[index] == '1') {
                        binding.doNotDisturbIcon.visibility = View.VISIBLE
                    } else {
                        binding.doNotDisturbIcon.visibility = View.GONE
                    }
                } else {
                    binding.doNotDisturbIcon.visibility = View.GONE
                }
            } else {
                binding.doNotDisturbIcon.visibility = View.GONE
            }
            // The mode badge needs the device to be online. Kitten mode wins; otherwise a badge
            // shows only when the clean config is active and not BareHanded, reading smart_mode
            // for Smart and cycle_mode for any other type.
            if (curDevice()?.status == DeviceState.Online.rawValue) {
                val cleanType = property?.cleanCfg?.value?.cleanType ?: AutoCleanType.BareHanded.ordinal
                val gapletActive = property?.cleanCfg?.value?.active ?: 0
                val tempClean = gapletActive == 1
                val kittenMode = property?.youngCatMode?.value ?: 0
                if (kittenMode == 1) {
                    binding.youngCatModeStatus.setTextRes(R.string.kitten_mode)
                    binding.youngCatModeStatus.visibility = View.VISIBLE
                } else {
                    val modeRes = if (cleanType == AutoCleanType.BareHanded.rawValue || !tempClean) {
                        -1
                    } else {
                        if (cleanType == AutoCleanType.Smart.rawValue) {
                            R.string.smart_mode
                        } else {
                            R.string.cycle_mode
                        }
                    }
                    if (modeRes != -1) {
                        binding.youngCatModeStatus.setTextRes(modeRes)
                        binding.youngCatModeStatus.visibility = View.VISIBLE
                    } else {
                        binding.youngCatModeStatus.resetTextRes()
                        binding.youngCatModeStatus.visibility = View.GONE
                    }
                }

            } else {
                binding.youngCatModeStatus.visibility = View.GONE
            }
            // Above 80 is primary, 30 to 80 inclusive is primary_press, and anything lower,
            // including a missing value read as 0, is red. For example 80 is primary_press and 29
            // is red.
            val sandPercent = property?.sand?.value?.percent ?: 0
            if (sandPercent > 80) {
                binding.catSandStatus.text = String.format("%d%%", sandPercent)
                binding.catSandStatus.setTextColorRes(R.color.primary)
            } else if (sandPercent in 30..80) {
                binding.catSandStatus.text = String.format("%d%%", sandPercent)
                binding.catSandStatus.setTextColorRes(R.color.primary_press)
            } else {
                binding.catSandStatus.text = String.format("%d%%", sandPercent)
                binding.catSandStatus.setTextColorRes(R.color.red)
            }
            // Only the General, Full and Absent levels change the view. Any other value leaves the
            // previous text and color.
            val canState = property?.room_of_bin?.value ?: 0
            if (canState == TrashCanLevel.General.rawValue) {
                binding.trashCanStatus.setTextColorRes(R.color.primary)
                binding.trashCanStatus.setTextRes(R.string.regular)
            } else if (canState == TrashCanLevel.Full.rawValue) {
                binding.trashCanStatus.setTextColorRes(R.color.red)
                binding.trashCanStatus.setTextRes(R.string.full)
            } else if (canState == TrashCanLevel.Absent.rawValue) {
                binding.trashCanStatus.setTextColorRes(R.color.red)
                binding.trashCanStatus.setTextRes(R.string.not_at_place)
            }
        }
    }

    /**
     * Each of the three device actions is guarded, in order, by the double-click check and the
     * upgrade flag before it is logged and started.
     */
    private fun setListener() {
        binding.titleBarBox.setOnClickListener(this)
        binding.catSandBox.setOnClickListener(this)
        binding.trashCanBox.setOnClickListener(this)
        binding.toiletCountTitle.setOnClickListener(this)
        binding.toiletCountValue.setOnClickListener(this)
        binding.cleanCountTitle.setOnClickListener(this)
        binding.cleanCountValue.setOnClickListener(this)
        binding.cleanClickArea.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Blocks the action while firmware progress last reported in-progress or failure.
            if (isUpdating) {
                showSnack(Res.string(R.string.fw_updating))
                return@setOnClickListener
            }
            EventTracking.log(EventType.CatBoxDetail, mapOf("btn_action" to "click_clean"))
            startClean()
        }
        binding.smoothClickArea.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            if (isUpdating) {
                showSnack(Res.string(R.string.fw_updating))
                return@setOnClickListener
            }

            EventTracking.log(EventType.CatBoxDetail, mapOf("btn_action" to "click_leveling"))
            startSmooth()
        }
        binding.calibrationClickArea.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            if (isUpdating) {
                showSnack(Res.string(R.string.fw_updating))
                return@setOnClickListener
            }
            EventTracking.log(EventType.CatBoxDetail, mapOf("btn_action" to "click_calibration"))
            startCalibration()
        }
        // The tag holds the ad's link, set in onCreate; with no matching ad it is null when passed
        // on.
        binding.buyCatLitterArea.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            EventTracking.log(EventType.CatBoxDetail, mapOf("btn_action" to "click_buy_cat_litter"))
            val tag = binding.buyCatLitterArea.tag as? String
            goToBuyCatLitter(this, tag)
        }
        // The checks run in order: shutdown first, then offline, then faulting, each with its own
        // dialog. Any other state does nothing on tap.
        binding.deviceStatus.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            val isOnline = (curDevice()?.status ?: 0) == DeviceState.Online.rawValue
            val workState = curDevice()?.catProperty?.bucketStatus?.value ?: 0
            if (workState == CatBinWorkState.ShutDown.rawValue) {
                ComDialog.Builder(this)
                    .setTitle(R.string.device_shutdown)
                    .setMessage(R.string.please_recovery_device_battery)
                    .setNoButtons(true)
                    .setTouchOutsideDismiss()
                    .create().show()
            } else if (!isOnline) {
                showOfflineDialog()
            } else if (workState == CatBinWorkState.Faulting.rawValue) {
                // Reads the error that getLatestFailReason cached for this device. With no entry,
                // the generic malfunction dialog is shown.
                val errDta = GlobalData.get().deviceErrorDto[curDevice()?.iotId.orEmpty()]
                if (errDta != null) {
                    val deviceErrorCode = errDta.errorCode
                    val subCode = errDta.subCode
                    // Error 10 with sub code 8 gets its own message, and its self-check button
                    // opens the FAQ page.
                    if (deviceErrorCode == 10 && subCode == 8) {
                        ComDialog.Builder(this)
                            .setMessage(R.string.magnet_lost_msg)
                            .setPositiveButton(R.string.self_check_error) {
                                goToM1FaqWeb(this)
                                it.dismiss()
                            }
                            .setNegativeButton(R.string.cancel) {
                                it.dismiss()
                            }
                            .setNoHighlight(true)
                            .setAutoDismiss(false)
                            .create().show()
                    } else {
                        val title = JHError.getCatErrorTitle(deviceErrorCode, "")
                        val msg = JHError.getCatErrorLog(deviceErrorCode, "")
                        // Codes 0 to 3 show their dialog without buttons and allow closing by
                        // touching outside; other codes with a message get the self-check and
                        // cancel buttons.
                        val tempDeviceFault =  deviceErrorCode == 0 ||
                                deviceErrorCode == 1 ||
                                deviceErrorCode == 2 ||
                                deviceErrorCode == 3
                        // An empty message means no text is known for the code, so the generic
                        // malfunction dialog with customer service is shown instead.
                        if (!TextUtils.isEmpty(msg)) {
                            val dialog = ComDialog.Builder(this)
                                .setTitleStr(title)
                                .setMessageStr(msg)
                                .setPositiveButton(R.string.self_check_error) {
                                    goToM1FaqWeb(this)
                                    it.dismiss()
                                }
                                .setNegativeButton(R.string.cancel) {
                                    it.dismiss()
                                }

                                .setNoButtons(tempDeviceFault)
                                .setNoHighlight(true)
                                .setAutoDismiss(false)
                                .create()
                            if (tempDeviceFault) {
                                dialog.setCancelOnTouchOutside()
                            }
                            dialog.show()
                        } else {
                            ComDialog.Builder(this)
                                .setTitleStr(Res.string(R.string.machine_malfunction))
                                .setMessageStr(Res.string(R.string.cat_machine_unknown_fault_msg))
                                .setPositiveButton(R.string.contact_customer_service) {
                                    goToCustomerService(this)
                                    it.dismiss()
                                }
                                .setNegativeButton(R.string.cancel) {
                                    it.dismiss()
                                }
                                .setNoHighlight(true)
                                .setAutoDismiss(false)
                                .create().show()
                        }
                    }
                } else {
                    ComDialog.Builder(this)
                        .setTitleStr(Res.string(R.string.machine_malfunction))
                        .setMessageStr(Res.string(R.string.cat_machine_unknown_fault_msg))
                        .setPositiveButton(R.string.contact_customer_service) {
                            goToCustomerService(this)
                            it.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) {
                            it.dismiss()
                        }
                        .setNoHighlight(true)
                        .setAutoDismiss(false)
                        .create().show()
                }
            }
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * The menu is cleared and rebuilt on every invalidate, so language or theme changes pick up
     * the new title, icon and tint.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        if (menu != null) {
            val color = ThemeHelper.getTextPrimaryColor()
            menu.add(
                Menu.NONE, R.id.device_menu, 1, Res.string(R.string.more_settings)
            ).apply {
                icon = ResourceWrapper.get().getDrawable(R.drawable.ic_set)
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // MenuItem.setIconTintList exists only from API 26, so older devices keep the
                // untinted icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    iconTintList = DrawableUtils.createColorStateList(color)
                }
            }
        }
        return true
    }

    /**
     * Opens settings for the device item and still passes the item to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.device_menu) {
            go(CatSettings::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Caches the newest error event's codes for the status-badge dialog. Nothing is cached on a
     * non-200 code, an empty list or a body that is not JSON; fields missing from the body become
     * -1.
     */
    private fun getLatestFailReason() {
        val iotId = curDevice()?.iotId.orEmpty()
        vm?.getErrorEvent(iotId) { code, events ->
            // The gateway answers 200; the newest event's body gives the codes to cache.
            if (code != 200) return@getErrorEvent
            // Newest by timestamp. With equal timestamps the first of those in the list is taken.
            val latest = events.maxByOrNull { it.timestamp } ?: return@getErrorEvent
            try {
                val body = JSONObject(latest.eventBody)
                GlobalData.get().deviceErrorDto[iotId] =
                    ErrorDto(body.optInt("ErrorCode", -1), body.optInt("subCode", -1), latest.timestamp)
            } catch (e: JSONException) { }
        }
    }

    /**
     * A fault dialog whose contact button opens feedback with the device's display name, product
     * type and serial.
     */
    private fun showFaultReasonPopMenu(reasonStr: String) {
        ComDialog.Builder(this)
            .setTitle(R.string.faulting)
            .setMessageStr(reasonStr)
            .setPositiveButton(R.string.contact_customer_service) {
                EventTracking.log(EventType.MapPage, mapOf("error_code" to "connect_services"))
                // The name is chosen in order: the device nickName, then the nickname property,
                // then deviceName.
                val deviceName = if (TextUtils.isEmpty(curDevice()?.nickName)) {
                    if (TextUtils.isEmpty(curDevice()?.property?.nickname?.value)) {
                        curDevice()?.deviceName.orEmpty()
                    } else {
                        curDevice()?.property?.nickname?.value.orEmpty()
                    }
                } else {
                    curDevice()?.nickName.orEmpty()
                }
                // A product name with exactly one dash sends the part after it; any other name is
                // sent whole.
                val devTypeArray = curDevice()?.productName.orEmpty().split("-")
                val prefix = if (devTypeArray.size == 2) {
                    devTypeArray[1]
                } else {
                    curDevice()?.productName.orEmpty()
                }
                ARouter.getInstance().build("/user/feedback")
                    .withString("MachineNickName", deviceName)
                    .withString("MachineProductType", prefix)
                    .withString("MachineSN", curDevice()?.deviceName.orEmpty())
                    .withInt("FeedbackPageType", 17)
                    .navigation(this)
            }
            .setNegativeButton(R.string.close, null)
            .create().show()
    }

    /**
     * The -110 code is shown in the dialog along with the offline message.
     */
    private fun showOfflineDialog() {
        ComDialog.Builder(this)
            .setTitle(R.string.cat_device_offline)
            .setMessageStr(Res.string(R.string.offline_alert_tips))
            .setErrorCode(-110)
            .setPositiveButton(R.string.contact_customer_service) {
                goToCustomerService(this)
                it.dismiss()
            }
            .setNegativeButton(R.string.cancel) {
                it.dismiss()
            }
            .setNoHighlight(true)
            .setAutoDismiss(false)
            .create().show()
    }

    /**
     * The area stays disabled until one of its re-enable paths runs: the lambda given to the
     * condition check, the cancel button, or a switchClean callback.
     */
    private fun startClean() {
        binding.cleanClickArea.isEnabled = false
        // The numbers 1, 2 and 3 tell the shared check which action is being started: clean, level
        // or calibrate. A false result ends the action here.
        if (!MachineStateControl.launchCatCleanActionConditionCheck(
                curDevice(),
                1
            ) {
                binding.cleanClickArea.isEnabled = true
            }) {
            return
        }
        ComDialog.Builder(this)
            .setTitle(R.string.cat_sand_clean)
            .setMessage(R.string.cat_sand_clean_tips)
            .setPositiveButton(R.string.clean) {
                val workState =
                    curDevice()?.catProperty?.bucketStatus?.value
                        ?: 0
                // The same button stops a running clean and starts a new one otherwise, judged by
                // the cached bucket status when the dialog is confirmed.
                if (workState == CatBinWorkState.Cleaning.rawValue) {
                    vm?.switchClean(curDevice(), false) { code, msg ->
                        binding.cleanClickArea.isEnabled = true
                        if (code != 200 && !AliError.interceptAliError(code)) {
                            showSnack(msg)
                        }
                    }
                } else {
                    vm?.switchClean(curDevice(), true) { code, msg ->
                        binding.cleanClickArea.isEnabled = true
                        if (code != 200 && !AliError.interceptAliError(code)) {
                            showSnack(msg)
                        }
                    }
                }
            }
            .setNegativeButton(R.string.cancel) {
                binding.cleanClickArea.isEnabled = true
            }
            .setTouchOutsideDismiss()
            .create().show()
    }

    /**
     * No confirmation dialog here; the levelling command is sent directly. A non-200 code not
     * intercepted by AliError shows a fixed failure text rather than the server's message.
     */
    private fun startSmooth() {
        binding.smoothClickArea.isEnabled = false
        if (!MachineStateControl.launchCatCleanActionConditionCheck(
                curDevice(),
                2
            ) {
                binding.smoothClickArea.isEnabled = true
            }) {
            return
        }
        vm?.startSmooth(curDevice(),
            startLeveling = true
        ) { code, msg ->
            binding.smoothClickArea.isEnabled = true
            if (code != 200 && !AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.start_smooth_failed))
            }
        }
    }

    /**
     * Once the check passes, the area is enabled again at once, because the calibration dialog,
     * not the button, handles any repeat.
     */
    private fun startCalibration() {
        binding.calibrationClickArea.isEnabled = false
        if (!MachineStateControl.launchCatCleanActionConditionCheck(
                curDevice(),
                3
            ) {
                binding.calibrationClickArea.isEnabled = true
            }) {
            return
        }
        binding.calibrationClickArea.isEnabled = true
        val dialog = SandCalibrationDialog(this)
        dialog.setOnConfirmListener { calibrationDialog, temp ->
            sandAdjust((temp * 100).toInt())
            calibrationDialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The loading dialog covers the request, and both the dismiss and any error snack run on the
     * UI thread.
     */
    private fun sandAdjust(amount: Int) {
        handler?.runOnUi {
            workingDialog?.show()
        }
        vm?.startCalibration(curDevice()?.iotId.orEmpty(), amount) { code, msg ->
            handler?.runOnUi {
                workingDialog?.dismiss()
                if (code != 200 && !AliError.interceptAliError(code)) {
                    showSnack(msg)
                }
            }
        }
    }

    /**
     * Device status only; a shut-down device that still reports Online counts as online here.
     */
    override fun isMachineOnline(): Boolean {
        val state = curDevice()?.status ?: DeviceState.Offline.rawValue
        return state == DeviceState.Online.rawValue
    }

    /**
     * The badge depends on the device being online, then on binFullWaitReset, then on the work
     * mode. A mode not in the when leaves the previous text.
     */
    private fun setCurrentStatus() {
        if (isMachineOnline()) {
            val mode = curDevice()?.catProperty?.bucketStatus?.value ?: 0
            val dndBlock = curDevice()?.catProperty?.binFullWaitReset?.value ?: 0
            val dndBlockTime = curDevice()?.catProperty?.binFullWaitReset?.time ?: 0L
            // A binFullWaitReset value of 1 overrides the work mode with the red cat_cant_enter
            // badge and may show the flip-over dialog.
            if (dndBlock == 1) {
                binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
                binding.deviceStatus.setTextRes(R.string.cat_cant_enter)
                // The dialog shows only when none is open and this block's time differs from the
                // last one shown. Either button or dismissal clears isShowFlipOver.
                if (!isShowFlipOver && lastShowTime != dndBlockTime) {
                    lastShowTime = dndBlockTime
                    isShowFlipOver = true
                    CatBinFlipOverDialog.Builder(this)
                        .setPositiveButton {
                            isShowFlipOver = false
                            go(CatSettings::class.java)
                        }
                        .setDismissListener {
                            isShowFlipOver = false
                        }
                        .setTouchOutsideDismiss()
                        .setAutoDismiss(true)
                        .create().show()
                }
            } else {
                // Faulting and shutdown use the red background and the breakdown end icon; every
                // other mode uses the primary background with no drawable.
                setStatusColor(mode)
                if (mode == CatBinWorkState.Faulting.rawValue
                    || mode == CatBinWorkState.ShutDown.rawValue
                ) {
                    binding.deviceStatus.setEndDrawablesRes(R.drawable.ic_breakdown_w)
                } else {
                    binding.deviceStatus.resetDrawableRes()
                }
                // A DeviceStatus event is logged with the mode code on every render, not only when
                // the mode changes.
                val props = mapOf(
                    "status_code" to mode.toString()
                )
                EventTracking.log(EventType.DeviceStatus, props)
                when (mode) {
                    CatBinWorkState.Dormant.rawValue -> binding.deviceStatus.setTextRes(R.string.free)
                    CatBinWorkState.Cleaning.rawValue -> binding.deviceStatus.setTextRes(R.string.cat_cleaning)
                    CatBinWorkState.PouringSand.rawValue -> binding.deviceStatus.setTextRes(R.string.pouring)
                    CatBinWorkState.Flatting.rawValue -> binding.deviceStatus.setTextRes(R.string.leveling)
                    CatBinWorkState.Occupying.rawValue -> binding.deviceStatus.setTextRes(R.string.cat_appear)
                    CatBinWorkState.RestorePosition.rawValue -> binding.deviceStatus.setTextRes(R.string.restoring)
                    CatBinWorkState.Faulting.rawValue -> {
                        binding.deviceStatus.setTextRes(R.string.faulting)
                        setErrorReason()
                    }
                    CatBinWorkState.Pausing.rawValue -> binding.deviceStatus.setTextRes(R.string.pausing)
                    CatBinWorkState.ShutDown.rawValue -> {
                        binding.deviceStatus.setTextRes(R.string.device_shutdown)
                        setErrorReason()
                    }
                    CatBinWorkState.CatAppear.rawValue -> binding.deviceStatus.setTextRes(R.string.cat_appear)
                    CatBinWorkState.WeightFixing.rawValue -> binding.deviceStatus.setTextRes(R.string.weight_fix_ongoing)
                    CatBinWorkState.FullRestoring.rawValue -> binding.deviceStatus.setTextRes(R.string.full_restoring)
                }
            }


        } else {
            deviceOfflineOrUnknownProperty()
        }
    }

    /**
     * Faulting and shutdown both paint the badge red here.
     */
    private fun setErrorReason() {
        binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
    }

    /**
     * The offline badge: shutdown text when the cached mode is ShutDown, otherwise offline text,
     * always red with the breakdown icon.
     */
    private fun deviceOfflineOrUnknownProperty() {
        val mode = curDevice()?.catProperty?.bucketStatus?.value ?: 0
        if (mode == CatBinWorkState.ShutDown.rawValue) {
            binding.deviceStatus.setTextRes(R.string.device_shutdown)
        } else {
            binding.deviceStatus.setTextRes(R.string.cat_device_offline)
        }
        binding.deviceStatus.resetDrawableRes()
        binding.deviceStatus.setEndDrawablesRes(R.drawable.ic_breakdown_w)
        binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
        errorCode = null
    }

    /**
     * Red only for Faulting and ShutDown. Any other mode gets the primary background and clears
     * errorCode.
     */
    private fun setStatusColor(workMode: Int) {
        if (workMode == CatBinWorkState.Faulting.rawValue
            || workMode == CatBinWorkState.ShutDown.rawValue) {
            binding.deviceStatus.setBackgroundResource(R.drawable.rc15_red_bg)
        } else {
            binding.deviceStatus.setBackgroundResource(R.drawable.rc15_primary_alpha60_bg)
            errorCode = null
        }
    }

    /**
     * Properties are requested on every resume, so returning from settings re-renders through the
     * "CurDeviceUpdate" event.
     */
    override fun onResume() {
        super.onResume()
        DeviceCtrl.get().getProperty()
    }

    /**
     * Device control and remote info are torn down before super.onDestroy.
     */
    override fun onDestroy() {
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanRemoteInfo()
        super.onDestroy()
    }

    override fun replace() {
        invalidateOptionsMenu()
    }

    /**
     * The calendar is re-themed only if one was ever created.
     */
    override fun toggle() {
        calendarDialog?.toggle()
        invalidateOptionsMenu()
        setCatHolderAlpha()
    }

    /**
     * In night mode the empty-list cat is drawn at half opacity, otherwise fully opaque.
     */
    private fun setCatHolderAlpha() {
        val isNightMode = ImageResManager.get().isNightMode()
        if (isNightMode) {
            binding.sleepCatIcon.alpha = 0.5f
        } else {
            binding.sleepCatIcon.alpha = 1f
        }
    }
}
