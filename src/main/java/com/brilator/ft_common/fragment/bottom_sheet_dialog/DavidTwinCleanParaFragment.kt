/*
 * Shows and edits cleaning settings for two devices in one bottom sheet. Each device has a name
 * label, a clean-mode radio group and a suction-level radio group, and the suction group is
 * visible only in mode 2. Callers create the sheet through newInstance with click callbacks.
 * onCreateDialog inflates the layout and initViews wires the listeners, and the caller then pushes
 * device state back through updateValue, updateValue2 and the set, show and hide methods. A mode
 * tap records a timestamp that blocks further mode taps and stops the update methods from changing
 * suction box visibility until the matching resetLastModeSwitchTime call. onStart clears those
 * timestamps every time the dialog starts.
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
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.get
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.ui.customize.DescriptionDialog
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_common.R as CommonR
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView

/**
 * Every view field is filled by initViews and stays null when the default dialog is used, so all
 * public setters use safe calls and then do nothing.
 */
class DavidTwinCleanParaFragment : BottomSheetDialogFragment() {
    // first device data views
    private var deviceName1: TextView? = null
    /**
     * Clean-mode group for device 1, with the values 0 smart, 1 silent, 2 suction and 3 discovery.
     */
    private var modeGroup: RadioGroup? = null
    /**
     * Suction group for device 1, with levels 0 off, 1 low, 2 medium and 3 high.
     */
    private var windPowerGroup: RadioGroup? = null
    /**
     * Container of windPowerGroup, which is shown only while device 1 is in mode 2.
     */
    private var suctionLevelBox: ConstraintLayout? = null
    /**
     * Drawer icon at the top of the sheet; a tap on it closes the sheet through hideSelf.
     */
    private var hideBtn: LinearLayout? = null

    // second device data views
    private var deviceName2: TextView? = null
    private var modeGroup2: RadioGroup? = null
    private var windPowerGroup2: RadioGroup? = null
    private var suctionLevelBox2: ConstraintLayout? = null

    // cache data
    private var isDialogFirstShow = true
    /**
     * -1 means no mode tap is pending. Any other value is the millisecond time of the last mode
     * tap, and while it is set, mode taps are ignored and updateValue leaves the box visibility
     * alone.
     */
    private var lastModeSwitchTime: Long = -1 // first device
    private var lastModeSwitchTime2: Long = -1 // second device
    /**
     * Filled once by checkCleanModeDesc with title and description pairs, then handed to
     * DescriptionDialog.
     */
    private val cleanModeDescList = mutableListOf<Pair<String, String>>()
    /**
     * Filled once by checkCleanPlanDesc with two title and description pairs.
     */
    private val cleanPlanDescList = mutableListOf<Pair<String, String>>()

    // callback
    private var suctionClick: ((Int, windId: Int, context: DavidTwinCleanParaFragment) -> Unit)? = null
    /**
     * Each callback receives the clicked view id, the decoded value (0 to 3) and this fragment, so
     * the caller can call the setters back.
     */
    private var suctionClick2: ((Int, windId: Int, context: DavidTwinCleanParaFragment) -> Unit)? = null
    private var modeClick: ((Int, modeId: Int, context: DavidTwinCleanParaFragment) -> Unit)? = null
    private var modeClick2: ((Int, modeId: Int, context: DavidTwinCleanParaFragment) -> Unit)? = null

    /**
     * original bottom sheet behavior for this dialog
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no modeClick, so it closes rather
        // than ignore the user's taps.
        if (modeClick == null) dismissAllowingStateLoss()
    }

    /**
     * With no context, the plain default dialog is returned without the layout, and initViews
     * never runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) return super.onCreateDialog(savedInstanceState)
        val dialog: BottomSheetDialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val contentView: View = View.inflate(context, CommonR.layout.twin_clean_parameter_set_layout, null)
        dialog.setContentView(contentView)
        // The content's parent is the sheet container that BottomSheetDialog creates. Making it
        // transparent lets the layout's own background show, and its CoordinatorLayout params
        // carry the behavior.
        val parent: View = contentView.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            var screenHeight: Int = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = requireActivity().windowManager.currentWindowMetrics
                screenHeight = metrics.bounds.height()
            } else {
                val defaultDisplay = requireActivity().windowManager.defaultDisplay
                val displayPoint = Point()
                defaultDisplay.getSize(displayPoint)
                val point1 = displayPoint
                screenHeight = point1.y
            }

            // peek at the full screen height
            val height = Resources.getSystem().displayMetrics.heightPixels
            behavior?.peekHeight = height
        }
        // Runs after setContentView because it looks up every view inside contentView.
        initViews(contentView)
        return dialog
    }

    /**
     * wrap dismiss method to prevent IllegalStateException
     */
    private fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            // After dismissing, the host activity's navigation bar is set back to the popup
            // background color.
            activity?.window?.setNavigationBarColor(ThemeHelper.getPopupBgColor())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * apply current data of device 1
     */
    fun updateValue(mopMode: Int, windValue: Int) {
        // Returns early when the fragment is detached; updateValue2 has no such check and relies
        // only on its safe calls.
        if (context == null) return

        // update suction
        val maxSuctionLevel = 3
        // Values are clamped to 0..3 before mapping: windValue 5 gives 3 (high) and -2 gives 0
        // (off).
        val finalSuctionLevel = if (windValue < 0) 0 else windValue
        val clampedSuctionLevel = if (finalSuctionLevel > maxSuctionLevel) maxSuctionLevel else finalSuctionLevel
        val suctionLevelId: Int = when(clampedSuctionLevel) {
            0 -> CommonR.id.suction_off
            1 -> CommonR.id.suction_level_low
            2 -> CommonR.id.suction_level_medium
            3 -> CommonR.id.suction_level_high
            else -> CommonR.id.suction_off
        }
        windPowerGroup?.check(suctionLevelId)

        // update clean sub mode
        when(mopMode) {
            0 -> modeGroup?.check(CommonR.id.mode_smart)
            1 -> modeGroup?.check(CommonR.id.mode_silent)
            2 -> modeGroup?.check(CommonR.id.mode_suction)
            3 -> modeGroup?.check(CommonR.id.mode_discovery)
        }

        // update suction box visibility
        val visualMode = if (mopMode == 2) View.VISIBLE else View.GONE
        if (isDialogFirstShow || lastModeSwitchTime == -1L) {
            suctionLevelBox?.visibility = visualMode
            // Cleared so that only the first call after onStart can bypass the pending-tap check.
            if (isDialogFirstShow) isDialogFirstShow = false
        }
    }

    /**
     * apply current data of device 2
     */
    fun updateValue2(mopMode2: Int, windValue2: Int) {
        // update suction
        val maxSuctionLevel = 3
        val finalSuctionLevel = if (windValue2 < 0) 0 else windValue2
        val clampedSuctionLevel = if (finalSuctionLevel > maxSuctionLevel) maxSuctionLevel else finalSuctionLevel
        val suctionLevelId: Int = when(clampedSuctionLevel) {
            0 -> CommonR.id.suction_off
            1 -> CommonR.id.suction_level_low2
            2 -> CommonR.id.suction_level_medium2
            3 -> CommonR.id.suction_level_high2
            else -> CommonR.id.suction_off
        }
        windPowerGroup2?.check(suctionLevelId)

        // update clean sub mode
        when(mopMode2) {
            0 -> modeGroup2?.check(CommonR.id.mode_smart2)
            1 -> modeGroup2?.check(CommonR.id.mode_silent2)
            2 -> modeGroup2?.check(CommonR.id.mode_suction2)
            3 -> modeGroup2?.check(CommonR.id.mode_discovery2)
        }

        // update suction box visibility
        val visualMode = if (mopMode2 == 2) View.VISIBLE else View.GONE
        // Device 2 has no first-show bypass, so only the pending-tap timestamp decides whether the
        // visibility is applied.
        if (lastModeSwitchTime2 == -1L) {
            suctionLevelBox2?.visibility = visualMode
        }
    }

    /**
     * set device name 1
     */
    fun setDeviceName1(name: String) {
        deviceName1?.text = name
    }

    /**
     * set device name 2
     */
    fun setDeviceName2(name: String) {
        deviceName2?.text = name
    }

    /**
     * set current checked views
     */
    fun setCheckedWindId(viewId: Int) {
        // Takes a view id, not a level. RadioGroup.check does not fire the click listeners set in
        // initViews, so no suction callback runs.
        windPowerGroup?.check(viewId)
    }

    fun setCheckedWindId2(viewId: Int) {
        windPowerGroup2?.check(viewId)
    }

    fun setCleanModeId(viewId: Int) {
        modeGroup?.check(viewId)
    }

    fun setCleanModeId2(viewId: Int) {
        modeGroup2?.check(viewId)
    }

    fun showSuctionBox() {
        suctionLevelBox?.visibility = View.VISIBLE
        // The box never appears with the old level kept, because low is selected each time it is
        // shown.
        setCheckedWindId(CommonR.id.suction_level_low)
    }

    fun showSuctionBox2() {
        suctionLevelBox2?.visibility = View.VISIBLE
        setCheckedWindId2(CommonR.id.suction_level_low2)
    }

    fun hideSuctionBox() {
        suctionLevelBox?.visibility = View.GONE
    }

    fun hideSuctionBox2() {
        suctionLevelBox2?.visibility = View.GONE
    }

    fun resetLastModeSwitchTime() {
        // Lets mode taps through again and lets updateValue control the box visibility; the caller
        // is expected to call this once it has handled a mode change.
        lastModeSwitchTime = -1L
    }

    fun resetLastModeSwitchTime2() {
        lastModeSwitchTime2 = -1L
    }

    /**
     * Attaches click listeners to every child of each radio group. Only user taps reach the
     * callbacks, because the check() calls made by the setters do not trigger these listeners.
     */
    private fun initViews(contentView: View) {
        // first device views
        deviceName1 = contentView.findViewById<TextView>(CommonR.id.device_name1)
        deviceName2 = contentView.findViewById<TextView>(CommonR.id.device_name2)
        hideBtn = contentView.findViewById(CommonR.id.drawer_icon)
        hideBtn?.setOnClickListener { hideSelf() }
        val cleanModeTipsView = contentView.findViewById<MagicImageView>(CommonR.id.clean_mode_tips)
        cleanModeTipsView.setOnClickListener(View.OnClickListener {
            // The description list is built before the dialog is created, so the first tap already
            // shows all entries.
            checkCleanModeDesc()
            DescriptionDialog.Builder(requireContext())
                .setTitle(R.string.david_clean_mode)
                .setDataArray(cleanModeDescList)
                .setPositiveButton(R.string.knew_it, null)
                .setAutoDismiss(true)
                .setCancelable(true)
                .create().show()
        })
        suctionLevelBox =
            contentView.findViewById(CommonR.id.suction_level_box)
        // The box starts hidden until an update or showSuctionBox reveals it.
        suctionLevelBox?.visibility = View.GONE

        // update suction listener
        windPowerGroup = contentView.findViewById(CommonR.id.suction_level_group)
        val endIndex: Int = windPowerGroup?.childCount ?: 0
        for (i in 0 until endIndex) {
            val view = windPowerGroup?.get(i)
            if (view != null) {
                view.setOnClickListener { clickedView: View ->
                    val viewId: Int = clickedView.getId()
                    // Any child id that is not low, medium or high, such as suction_off, is
                    // reported as level 0.
                    var windPower: Int = 0
                    if (viewId == CommonR.id.suction_level_low) {
                        windPower = 1
                    } else if (viewId == CommonR.id.suction_level_medium) {
                        windPower = 2
                    } else if (viewId == CommonR.id.suction_level_high) {
                        windPower = 3
                    }
                    // The first argument is the raw view id, and the second is the decoded level.
                    suctionClick?.invoke(clickedView.id, windPower, this@DavidTwinCleanParaFragment)
                }
            }
        }

        // update clean sub mode listener
        modeGroup = contentView.findViewById(CommonR.id.clean_sub_mode_group)
        val secondEndIndex: Int = modeGroup?.childCount ?: 0
        for (j in 0 until secondEndIndex) {
            val mode = modeGroup?.get(j)
            if (mode != null) {
                mode.setOnClickListener { clickedView: View ->
                    if (lastModeSwitchTime != -1L) return@setOnClickListener
                    val viewId: Int = clickedView.getId()
                    // An unmatched id is reported as 0, the same value as smart.
                    var mopMode: Int = 0
                    if (viewId == CommonR.id.mode_smart) {
                        mopMode = 0
                    } else if (viewId == CommonR.id.mode_silent) {
                        mopMode = 1
                    } else if (viewId == CommonR.id.mode_suction) {
                        mopMode = 2
                    } else if (viewId == CommonR.id.mode_discovery) {
                        mopMode = 3
                    }
                    // The timestamp is set before the callback runs, so a callback that calls
                    // resetLastModeSwitchTime right away keeps that reset and does not leave taps
                    // blocked.
                    lastModeSwitchTime = System.currentTimeMillis()
                    modeClick?.invoke(clickedView.getId(), mopMode, this@DavidTwinCleanParaFragment)
                }
            }
        }

        // second device views
        suctionLevelBox2 =
            contentView.findViewById(CommonR.id.suction_level_box2)
        // Same wiring as device 1, but with the ids ending in 2 and with the device 2 callbacks
        // and timestamp.
        suctionLevelBox2?.visibility = View.GONE

        // update suction listener
        windPowerGroup2 = contentView.findViewById(CommonR.id.suction_level_group2)
        val thirdEndIndex: Int = windPowerGroup2?.childCount ?: 0
        for (i in 0 until thirdEndIndex) {
            val view = windPowerGroup2?.get(i)
            if (view != null) {
                view.setOnClickListener { clickedView: View ->
                    val viewId: Int = clickedView.getId()
                    var windPower: Int = 0
                    if (viewId == CommonR.id.suction_level_low2) {
                        windPower = 1
                    } else if (viewId == CommonR.id.suction_level_medium2) {
                        windPower = 2
                    } else if (viewId == CommonR.id.suction_level_high2) {
                        windPower = 3
                    }
                    suctionClick2?.invoke(clickedView.id, windPower, this@DavidTwinCleanParaFragment)
                }
            }
        }

        // update clean sub mode listener
        modeGroup2 = contentView.findViewById(CommonR.id.clean_sub_mode_group2)
        val fourthEndIndex: Int = modeGroup2?.childCount ?: 0
        for (j in 0 until fourthEndIndex) {
            val mode = modeGroup2?.get(j)
            if (mode != null) {
                mode.setOnClickListener { clickedView: View ->
                    if (lastModeSwitchTime2 != -1L) return@setOnClickListener
                    val viewId: Int = clickedView.getId()
                    var mopMode: Int = 0
                    if (viewId == CommonR.id.mode_smart2) {
                        mopMode = 0
                    } else if (viewId == CommonR.id.mode_silent2) {
                        mopMode = 1
                    } else if (viewId == CommonR.id.mode_suction2) {
                        mopMode = 2
                    } else if (viewId == CommonR.id.mode_discovery2) {
                        mopMode = 3
                    }
                    // Set before the callback for the same reason as lastModeSwitchTime on device
                    // 1.
                    lastModeSwitchTime2 = System.currentTimeMillis()
                    modeClick2?.invoke(clickedView.getId(), mopMode, this@DavidTwinCleanParaFragment)
                }
            }
        }
    }

    /**
     * Builds the list only when it is empty, so the strings are resolved on the first tap and kept
     * for this instance. The order is discovery, smart, silent, suction, which differs from the
     * mode numbering of 0 smart to 3 discovery. Each title is formatted as the name plus ": ", so
     * "Smart" becomes "Smart: ".
     */
    private fun checkCleanModeDesc() {
        if (!cleanModeDescList.isEmpty()) return
        val discoveryModeTitle = String.format("%s: ", Res.string(R.string.discovery_mode))
        val discoveryModeDesc = Res.string(R.string.discovery_mode_desc)
        val discoveryModePair = Pair(discoveryModeTitle, discoveryModeDesc)
        val smartModeTitle = String.format("%s: ", Res.string(R.string.smart_mode))
        val smartModeDesc = Res.string(R.string.smart_mode_desc)
        val smartModePair = Pair(smartModeTitle, smartModeDesc)
        val silentModeTitle = String.format("%s: ", Res.string(R.string.silent_mode))
        val silentModeDesc = Res.string(R.string.silent_mode_desc)
        val silentModePair = Pair(silentModeTitle, silentModeDesc)
        val normalModeTitle = String.format("%s: ", Res.string(R.string.suction_mode))
        val normalModeDesc = Res.string(R.string.suction_mode_desc)
        val normalModePair = Pair(normalModeTitle, normalModeDesc)
        cleanModeDescList.add(discoveryModePair)
        cleanModeDescList.add(smartModePair)
        cleanModeDescList.add(silentModePair)
        cleanModeDescList.add(normalModePair)
    }

    /**
     * Same lazy fill as checkCleanModeDesc, but with only the discovery and smart entries.
     */
    private fun checkCleanPlanDesc() {
        if (!cleanPlanDescList.isEmpty()) return
        val discoveryModeTitle = String.format("%s: ", Res.string(R.string.discovery_mode))
        val discoveryModeDesc = Res.string(R.string.discovery_mode_desc)
        val discoveryModePair = Pair(discoveryModeTitle, discoveryModeDesc)
        val smartModeTitle = String.format("%s: ", Res.string(R.string.smart_mode))
        val smartModeDesc = Res.string(R.string.smart_mode_desc)
        val smartModePair = Pair(smartModeTitle, smartModeDesc)
        cleanPlanDescList.add(discoveryModePair)
        cleanPlanDescList.add(smartModePair)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        StatusBarTool.setStatusColor(dialog?.window?.decorView, getResources())
        dialog?.window?.setNavigationBarColor(ThemeHelper.getPopupBgColor())
        // Resets on every start, so a tap left pending from an earlier showing cannot block mode
        // taps, and the next updateValue applies the visibility.
        isDialogFirstShow = true
        lastModeSwitchTime = -1
        lastModeSwitchTime2 = -1
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View?>(CommonR.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                // Makes the root view wrap its content, so the sheet is only as tall as its rows.
                bottomSheet!!.layoutParams.height =
                    (ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Does nothing until the dialog and its root view exist. After toggling the root view, it
     * reapplies the status bar color from the current resources.
     */
    fun tint() {
        val rootView = dialog?.findViewById<MagicConstraintLayout>(CommonR.id.root_view)
        if (rootView != null) {
            rootView.toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, getResources())
        }
    }

    companion object {
        /**
         * The only place the callbacks are set. modeClick and modeClick2 are non-null, which keeps
         * onCreate from dismissing the sheet, while a null suction callback makes suction taps
         * report nothing.
         */
        fun newInstance(suctionClick: ((Int, windId: Int, context: DavidTwinCleanParaFragment) -> Unit)?, modeClick: ((Int, modeId: Int, context: DavidTwinCleanParaFragment) -> Unit),
                        suctionClick2: ((Int, windId: Int, context: DavidTwinCleanParaFragment) -> Unit)?, modeClick2: ((Int, modeId: Int, context: DavidTwinCleanParaFragment) -> Unit)): DavidTwinCleanParaFragment {
            val fragment = DavidTwinCleanParaFragment()
            fragment.suctionClick = suctionClick
            fragment.modeClick = modeClick
            fragment.suctionClick2 = suctionClick2
            fragment.modeClick2 = modeClick2
            return fragment
        }
    }
}
