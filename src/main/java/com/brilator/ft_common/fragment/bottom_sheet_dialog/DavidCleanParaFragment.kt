/*
 * A bottom sheet where the user picks a clean mode, a suction level, a clean plan, a volume and a
 * carpet switch; each choice goes to a callback given to newInstance, and this class does not act
 * on it. The host builds the sheet with newInstance. onCreateDialog inflates the layout and
 * initViews wires it, and the host later pushes device state back through updateValue,
 * setVolLevel, setCarpetSwitch and the other setters. When carpet and voice settings are shown, a
 * mode tap stores lastModeSwitchTime and later mode taps are ignored until resetLastModeSwitchTime
 * or onStart clears it to -1.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.get

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.R as CommonR
import com.brilator.ft_common.ui.customize.DescriptionDialog
import com.brilator.ft_common.ui.customize.SlideBar
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView

class DavidCleanParaFragment : BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<View>? = null
    private var hideBtn: LinearLayout? = null
    private var windPowerGroup: RadioGroup? = null//风力等级组
    private var modeGroup: RadioGroup? = null//子模式组
    private var showCarpetAndVoice = false // 是否显示地毯和音量设置
    /**
     * Called once per finished drag with the value at drag start and at drag end.
     */
    private var volSlide: ((startValue: Int, endValue: Int, progress: View) -> Unit?)? = null//音量条
    private var isShowCleanPlan = false //是否显示清扫计划
    /**
     * Each click callback gets the tapped button id, the mapped level, the loading view and this
     * fragment, so the host can show progress and call the setters back on this sheet.
     */
    private var suctionClick: ((viewId: Int, windLevel: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?)? =
        null
    private var modeClick: ((viewId: Int, modeLevel: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?)? =
        null
    private var planClick: ((viewId: Int, planMode: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?)? =
        null
    private var cleanPlanGroup: RadioGroup? = null
    private var suctionLevelBox: ConstraintLayout? = null
    private var slideView: SlideBar? = null
    /**
     * Volume recorded in onChangeStart and passed as the first argument to volSlide in
     * onChangeFinish.
     */
    private var startValue = 0
    private var carpetSwitch: RadioButton? = null
    /**
     * True from each onStart until the first updateValue after it, which is the only call that is
     * always allowed to set suction box visibility.
     */
    private var isDialogFirstShow = true
    /**
     * -1 means no mode switch is pending; any other value blocks mode taps when showCarpetAndVoice
     * is true.
     */
    private var lastModeSwitchTime = -1L // 上次切换模式的时间
    /**
     * Filled once, on the first tap of the matching tips icon, and reused on later taps.
     */
    private val cleanModeDescList = mutableListOf<Pair<String, String>>()
    private val cleanPlanDescList = mutableListOf<Pair<String, String>>()

    companion object {
        fun newInstance(
            showCarpetAndVoice: Boolean,
            suctionClick: ((viewId: Int, windLevel: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?)?,
            modeClick: (viewId: Int, modeLevel: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?,
            volSlide: ((startValue: Int, endValue: Int, progress: View) -> Unit)?,
            planClick: ((viewId: Int, planMode: Int, progress: View, ft: DavidCleanParaFragment) -> Unit?)? = null,
            isShowCleanPlan: Boolean = false
        ): DavidCleanParaFragment {
            // Callbacks and flags are set as plain fields, not as fragment arguments, so only this
            // instance holds them.
            return DavidCleanParaFragment().apply {
                this.showCarpetAndVoice = showCarpetAndVoice
                this.suctionClick = suctionClick
                this.modeClick = modeClick
                this.isShowCleanPlan = isShowCleanPlan
                this.planClick = planClick
                this.volSlide = volSlide
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no modeClick, so it closes rather
        // than ignore the user's taps.
        if (modeClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and initViews never runs, so every view
        // field stays null and the setters do nothing.
        context?:let{
            return super.onCreateDialog(savedInstanceState)
        }
        val d = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        d.setDismissWithAnimation(true)
        val view = View.inflate(context, CommonR.layout.david_clean_parameter_set_layout, null)
        d.setContentView(view)
        // The inflated layout sits inside the container BottomSheetDialog creates for it; that
        // container's CoordinatorLayout params carry the BottomSheetBehavior.
        val parent = view.parent as View
        // Clearing the container colour leaves only the inflated layout's own background visible.
        parent.setBackgroundColor(Color.TRANSPARENT)
        @Suppress("UNCHECKED_CAST") behavior =
            ((parent.layoutParams) as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        behavior?.let {
            if (activity != null && activity?.windowManager != null) {
                val screenHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    @Suppress("DEPRECATION") val defaultDisplay =
                        requireActivity().windowManager.defaultDisplay
                    @Suppress("DEPRECATION") val point = Point()
                    @Suppress("DEPRECATION")
                    defaultDisplay.getSize(point)
                    point.y
                }
                // Peek height is the whole system display height in pixels, so the sheet opens
                // showing all of its content rather than a partial peek.
                val peekHeight = Resources.getSystem().displayMetrics.heightPixels
                behavior?.setPeekHeight(peekHeight)
            }

        }
        // Views are wired before the dialog is returned, so setter calls made after show find
        // their views in place.
        initViews(view)
        return d
    }

    private fun hideSelf() {
        try {
            // Allowing state loss lets the close button work even after the host's state has been
            // saved.
            dismissAllowingStateLoss()
            // The host window's navigation bar is set to the popup background colour when the
            // sheet closes.
            activity?.window?.navigationBarColor =  ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps device values onto the radio groups. Wind is clamped to 0..3, so 5 selects high, and -2
     * or 0 selects off. A mopMode outside 0..3 leaves the mode selection as it was.
     */
    fun updateValue(mopMode: Int, windValue: Int) {
        context ?: return
        val lev = if (windValue < 0) 0 else windValue
        val tmpLev = if (lev > 3) 3 else lev
        val windId = when (tmpLev) {
            1 -> CommonR.id.suction_level_low
            2 -> CommonR.id.suction_level_medium
            3 -> CommonR.id.suction_level_high
            else -> CommonR.id.suction_off
        }
        when (mopMode) {
            0 -> {
                modeGroup?.check(CommonR.id.mode_smart)
            }

            1 -> {
                modeGroup?.check(CommonR.id.mode_silent)
            }

            2 -> {
               modeGroup?.check(CommonR.id.mode_suction)
            }

            3 -> {
                modeGroup?.check(CommonR.id.mode_discovery)
            }
        }
        // The suction box is shown only for mode 2. Visibility changes only on the first update
        // after onStart or while no mode switch is pending, so reports that arrive while a switch
        // waits for reset leave the box as it is.
        if (isDialogFirstShow || lastModeSwitchTime ==  -1L) {
            if (mopMode == 2)  suctionLevelBox?.visibility = View.VISIBLE
            else suctionLevelBox?.visibility = View.GONE
            if (isDialogFirstShow) isDialogFirstShow = false
        }
        // 更新风力状态
        windPowerGroup?.check(windId)
    }

    /**
     * 更新音量条跟进状态
     */
    fun setVolLevel(volRank: Int) {
        // Moves the volume bar to the value the host reports.
        slideView?.setProgress(volRank)
    }

    /**
     * 设置地毯避让开关
     * @param isEnable 地毯避让
     */
    fun setCarpetSwitch(isEnable: Boolean) {
        val tmpCheck = isEnable
        carpetSwitch?.isChecked = tmpCheck
    }

    /**
     * 设置风力选中项
     * @param viewId 风力选项的 id
     */
    fun setCheckedWindId(viewId: Int) {
        windPowerGroup?.let {
            it.check(viewId)
        }
    }

    fun setCheckedModeId(viewId: Int) {
        modeGroup?.let {
            it.check(viewId)
        }
    }

    fun setCleanModeId(viewId: Int) {
        modeGroup?.check(viewId)
    }

    fun showSuctionBox() {
        suctionLevelBox?.visibility = View.VISIBLE
        // Showing the box also selects the low level, so the box never appears without a selected
        // level.
        setCheckedWindId(CommonR.id.suction_level_low)
    }

    fun hideSuctionBox() {
        suctionLevelBox?.visibility = View.GONE
    }

    fun resetLastModeSwitchTime() {
        // Unlocks mode taps after the host has handled a mode switch.
        lastModeSwitchTime = -1L
    }

    /**
     * 获取行为
     */
    fun getBehavior(): BottomSheetBehavior<View>? {
        return behavior
    }

    private fun initViews(view: View) {
        hideBtn = view.findViewById(CommonR.id.drawer_icon)
        hideBtn?.setOnClickListener {
            hideSelf()
        }
        // loading mask
        val loadingView = view.findViewById<ProgressBar>(CommonR.id.loading_view)
        // Hidden at first; it is handed to every callback as progress so the host decides when to
        // show it.
        loadingView.visibility = View.GONE
        // 显示清扫模式提示对话框
        view.findViewById<MagicImageView>(CommonR.id.clean_mode_tips).setOnClickListener {
            checkCleanModeDesc()
            DescriptionDialog.Builder(requireContext())
                .setTitle(R.string.david_clean_mode)
                .setDataArray(cleanModeDescList)
                .setPositiveButton(R.string.knew_it, null)
                .setAutoDismiss(true)
                .setCancelable(true)
                .create().show()
        }
        suctionLevelBox = view.findViewById(CommonR.id.suction_level_box)
        suctionLevelBox?.visibility = View.GONE

        windPowerGroup = view.findViewById(CommonR.id.suction_level_group)

        // Click listeners are used rather than a checked-change listener, so tapping the already
        // selected button still reports. A child whose id is not one of the three levels reports
        // level 0.
        for (index in 0 until (windPowerGroup?.childCount ?: 0)) {
            windPowerGroup?.get(index)?.setOnClickListener {
                val level = when (it.id) {
                    CommonR.id.suction_level_low -> 1
                    CommonR.id.suction_level_medium -> 2
                    CommonR.id.suction_level_high -> 3
                    else -> 0
                }
                EventTracking.log(EventType.DavidOperation, mapOf("clean_mode" to "set_suction_mode"))
                suctionClick?.invoke(it.id, level, loadingView, this)
            }
        }

        modeGroup = view.findViewById(CommonR.id.clean_sub_mode_group)
        val modeCount = modeGroup?.childCount ?: 0
        modeGroup?.setOnCheckedChangeListener { _, _ ->
        }

        // Each mode button maps to 0 for smart, 1 for silent, 2 for suction and 3 for discovery,
        // and any other id maps to 0.
        for (index in 0 until modeCount) {
            modeGroup?.get(index)?.setOnClickListener {
                // 切换过模式后，需重置时间（resetLastModeSwitchTime）才可再次切换
                if (showCarpetAndVoice && lastModeSwitchTime != -1L) {
                    return@setOnClickListener
                }

                // Every mode tap except suction also logs a tracking event before the callback.
                val mode = when (it.id) {
                    CommonR.id.mode_smart -> {
                        EventTracking.log(EventType.DavidOperation, mapOf("clean_mode" to "set_smart_mode"))
                        0
                    }
                    CommonR.id.mode_silent -> {
                        EventTracking.log(EventType.DavidOperation, mapOf("clean_mode" to "set_silent_mode"))
                        1
                    }
                    CommonR.id.mode_suction -> {
                        2
                    }
                    CommonR.id.mode_discovery -> {
                        EventTracking.log(EventType.DavidOperation, mapOf("clean_mode" to "set_discovery_mode"))
                        3
                    }
                    else -> 0
                }


                // The time is stored before the callback runs, so the callback can call
                // resetLastModeSwitchTime() and unlock mode clicks straight away.
                lastModeSwitchTime = System.currentTimeMillis()
                modeClick?.invoke(it.id, mode, loadingView, this)
            }
        }

        val bottomSettingsBox:  ConstraintLayout? = view.findViewById(CommonR.id.bottom_settings_box)
        // Carpet and volume settings stay visible only when newInstance was told to show them.
        if (!showCarpetAndVoice && bottomSettingsBox != null) {
            bottomSettingsBox.visibility = View.GONE
        }
        // 音量条控制
        slideView = view.findViewById(CommonR.id.vol_slide)
        slideView?.apply {
            // Only the drag start and finish matter: a drag from 30 to 60 makes one volSlide(30,
            // 60, loadingView) call, with no calls in between.
            setValueChangeListener(object : SlideBar.OnValueChangeListener {
                override fun onValueChange(oldValue: Int, newValue: Int) {
                }
                override fun onChangeStart(oldValue: Int) {
                    startValue = oldValue
                }
                override fun onChangeFinish(newValue: Int) {
                    volSlide?.invoke(startValue, newValue, loadingView)
                }
            })
        }

        val cleanPlanBox  = view.findViewById<ConstraintLayout>(CommonR.id.clean_plan_box)
        // The plan box is visible only when isShowCleanPlan was passed as true.
        if (!isShowCleanPlan) cleanPlanBox?.visibility = View.GONE
        else cleanPlanBox?.visibility = View.VISIBLE

        // 清扫规划模式
        view.findViewById<ImageView>(CommonR.id.clean_plan_tips).setOnClickListener {
            checkCleanPlanDesc()
            DescriptionDialog.Builder(requireContext())
                .setTitle(R.string.david_clean_mode)
                .setDataArray(cleanPlanDescList)
                .setPositiveButton(R.string.knew_it, null)
                .setAutoDismiss(true)
                .setCancelable(true)
                .create().show()
        }

        cleanPlanGroup = view.findViewById(CommonR.id.clean_plan_group)
        // Plan changes use a checked-change listener, so only a change of selection reports: fast
        // sends 0, normal sends 1, and any other id sends nothing.
        cleanPlanGroup?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == CommonR.id.fast_clean_plan) {
                planClick?.invoke(checkedId,  0,  loadingView, this)
            } else if (checkedId == CommonR.id.normal_clean_plan) {
                planClick?.invoke(checkedId, 1, loadingView, this)
            }
        }
    }

    /**
     * Builds the mode descriptions in the order discovery, smart, silent, suction, each title
     * ending in ": ". The text is resolved through Res on first use, so this list keeps that text
     * for the life of the instance.
     */
    private fun checkCleanModeDesc() {
        if (cleanModeDescList.isNotEmpty()) {
            return
        }
        val discoveryModePair = Pair("${Res.string(R.string.discovery_mode)}: ", Res.string(R.string.discovery_mode_desc))
        val smartModePair = Pair("${Res.string(R.string.smart_mode)}: ", Res.string(R.string.smart_mode_desc))
        val silentModePair = Pair("${Res.string(R.string.silent_mode)}: ", Res.string(R.string.silent_mode_desc))
        val suctionModePair = Pair("${Res.string(R.string.suction_mode)}: ",Res.string(R.string.suction_mode_desc))
        cleanModeDescList.apply {
            add(discoveryModePair)
            add(smartModePair)
            add(silentModePair)
            add(suctionModePair)
        }
    }
    /**
     * Builds the plan descriptions once, fast first and then normal, in the same title and
     * description form as the mode list.
     */
    private fun checkCleanPlanDesc() {
        if (cleanPlanDescList.isNotEmpty()) {
            return
        }
        val fastModePair = Pair("${Res.string(R.string.discovery_mode)}: ", Res.string(R.string.discovery_mode_desc))
        val normalModePair = Pair("${Res.string(R.string.smart_mode)}: ", Res.string(R.string.smart_mode_desc))
        cleanPlanDescList.apply {
            add(fastModePair)
            add(normalModePair)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        // Each time the sheet starts, the next updateValue may set the suction box again and mode
        // taps are unlocked.
        isDialogFirstShow = true
        lastModeSwitchTime = -1L
        slideView?.setIsAlreadyDraw(false)
        dialog?.let {
            // 根布局高度改为包裹内容
            val view = it.findViewById<View>(CommonR.id.root_view)
            if (activity != null && activity?.windowManager != null) {
                // The root layout wraps its content, so the sheet is only as tall as its visible
                // sections.
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Toggles the root layout and reapplies the status bar colour. It does nothing until the
     * dialog and its root view exist.
     */
    fun tint() {
        val rootView = dialog?.findViewById<MagicConstraintLayout>(CommonR.id.root_view)
        if (rootView != null) {
            rootView.toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }
}
