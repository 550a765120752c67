/*
 * Shows a bottom-sheet dialog for setting suction level, water level, volume and an LED switch,
 * and passes each user action to one of four constructor callbacks together with the layout's
 * loading ProgressBar. onCreateDialog inflates the layout, sizes the sheet and calls initViews,
 * which fills the view fields and attaches the listeners. The host pushes device state back
 * through updateValue, setVolLevel, setLedSwitch and the setChecked methods; until initViews has
 * run those fields are null and the calls do nothing. onStart adjusts the window colours and the
 * sheet height, and tint re-themes the root.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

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
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.get
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.ui.customize.SlideBar
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout

/**
 * suctionClick and waterClick receive the clicked button id, its target level and the loading
 * view; volSlide receives the drag's start and end values and the loading view; switchClick
 * receives the clicked LED view.
 */
class CleanParaFragment(
    private val suctionClick: (Int, Int, View) -> Unit,
    private val waterClick: (Int, Int, View) -> Unit,
    private val volSlide: (Int, Int, View) -> Unit,
    private val switchClick: (View) -> Unit
) : BottomSheetDialogFragment() {
    private var windPowerGroup: RadioGroup? = null
    private var waterLevelGroup: RadioGroup? = null
    private var slideView: SlideBar? = null
    private var volIcon: ImageView? = null
    private var ledSwitch: RadioButton? = null
    /**
     * Slider value captured in onChangeStart so that onChangeFinish can report both ends of a
     * single drag.
     */
    private var startValue = 0
    private var hideBtn: LinearLayout? = null
    /**
     * Taken from the sheet container's CoordinatorLayout params in onCreateDialog; stays null
     * before that or if the container has no BottomSheetBehavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the superclass dialog is returned and initViews never runs, so every
        // view field stays null.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val view = View.inflate(context, R.layout.clean_parameter_set_layout, null)
        dialog.setContentView(view)
        // The inflated view's parent is the sheet container that BottomSheetDialog supplies;
        // making it transparent lets the layout draw its own background.
        val root = view.parent as View
        root.setBackgroundColor(Color.TRANSPARENT)
        val params = root.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as BottomSheetBehavior<View>?
        if (behavior != null) {
            // Without an activity the listeners are still wired, but the peek height keeps its
            // default.
            if (activity == null || requireActivity().windowManager == null) {
                initViews(view)
                return dialog
            }
            val systemMetrics = Resources.getSystem().displayMetrics
            val height: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                windowMetrics.bounds.height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)
                point.y
            }
            // Peek height is set to the full system display height, so the collapsed state is tall
            // enough to show the whole sheet.
            behavior?.peekHeight = systemMetrics.heightPixels
        }
        initViews(view)
        return dialog
    }

    private fun hideSelf() {
        try {
            // The state-loss variant allows dismissal after state is saved; an
            // IllegalStateException is written to the crash file instead of propagating.
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    fun updateValue(windValue: Int, waterLevel: Int) {
        if (context == null) {
            return
        }
        // Suction is clamped to 0..3 before mapping: -2 becomes 0 (suction_off) and 7 becomes 3
        // (suction_level_high).
        val windLevel = if (windValue < 0) 0 else windValue
        val windCheckId = when (if (windLevel > 3) 3 else windLevel) {
            3 -> R.id.suction_level_high
            2 -> R.id.suction_level_medium
            1 -> R.id.suction_level_low
            else -> R.id.suction_off
        }
        windPowerGroup?.check(windCheckId)
        // Water is clamped to 0..10 and then bucketed: 0 is off, 1–3 low, 4–7 medium and 8–10
        // high, so 12 becomes 10 (high) and 5 is medium.
        val waterValue = if (waterLevel < 0) 0 else waterLevel
        var waterCheckId = R.id.water_off
        when (if (waterValue > 10) 10 else waterValue) {
            in 8..10 -> waterCheckId = R.id.water_level_high
            in 4..7 -> waterCheckId = R.id.water_level_medium
            in 1..3 -> waterCheckId = R.id.water_level_low
        }
        waterLevelGroup?.check(waterCheckId)
    }

    fun setVolLevel(volRank: Int) {
        slideView?.progress = volRank
        // Icon thresholds are the same as in onValueChange: 0 is off, values below 15 use ic_sound
        // and 15 or more use ic_sound_s; a negative rank falls into ic_sound.
        if (volRank == 0) {
            volIcon?.setBackgroundResource(R.drawable.ic_sound_off)
        } else if (volRank < 15) {
            volIcon?.setBackgroundResource(R.drawable.ic_sound)
        } else {
            volIcon?.setBackgroundResource(R.drawable.ic_sound_s)
        }
    }

    fun setLedSwitch(isEnable: Boolean) {
        ledSwitch?.isChecked = isEnable
    }

    /**
     * RadioGroup.check only changes the selection; it does not run the click listeners, so
     * suctionClick is not invoked.
     */
    fun setCheckedWindId(viewId: Int) {
        windPowerGroup?.check(viewId)
    }

    fun setCheckedWaterId(viewId: Int) {
        waterLevelGroup?.check(viewId)
    }

    private fun initViews(view: View) {
        hideBtn = view.findViewById(R.id.drawer_icon)
        hideBtn?.setOnClickListener { v: View? -> hideSelf() }
        val loadingView = view.findViewById<ProgressBar>(R.id.loading_view)
        loadingView.visibility = View.GONE
        windPowerGroup = view.findViewById(R.id.suction_level_group)
        waterLevelGroup = view.findViewById(R.id.water_level_group)
        // Each child maps its id to level 3, 2 or 1, and any other id (such as suction_off) maps
        // to 0; these levels map back to the same button in updateValue.
        val windCount = windPowerGroup?.childCount ?: 0
        var i = 0
        while (i < windCount) {
            windPowerGroup?.get(i)?.setOnClickListener { v: View ->
                var targetValue = 0
                when (v.id) {
                    R.id.suction_level_high -> targetValue = 3
                    R.id.suction_level_medium -> targetValue = 2
                    R.id.suction_level_low -> targetValue = 1
                }
                suctionClick.invoke(v.id, targetValue, loadingView)
            }
            i++
        }
        val waterCount = waterLevelGroup?.childCount ?: 0
        i = 0
        // Targets 8, 5 and 2 fall into the high, medium and low buckets of updateValue, so a
        // reported value re-checks the button that was clicked.
        while (i < waterCount) {
            waterLevelGroup?.get(i)?.setOnClickListener { v: View ->
                var targetValue = 0
                when (v.id) {
                    R.id.water_level_high -> targetValue = 8
                    R.id.water_level_medium -> targetValue = 5
                    R.id.water_level_low -> targetValue = 2
                }
                waterClick.invoke(v.id, targetValue, loadingView)
            }
            i++
        }
        slideView = view.findViewById(R.id.vol_slide)
        volIcon = view.findViewById(R.id.voice_icon)
        // onChangeStart records the start value, onValueChange updates the icon while dragging,
        // and onChangeFinish reports the result once.
        slideView?.setValueChangeListener(object : SlideBar.OnValueChangeListener{
            override fun onChangeStart(oldValue: Int) {
                startValue = oldValue
            }

            override fun onChangeFinish(newValue: Int) {
                volSlide.invoke(startValue, newValue, loadingView)
            }

            override fun onValueChange(oldValue: Int, newValue: Int) {
                if (newValue == 0) {
                    volIcon?.setBackgroundResource(R.drawable.ic_sound_off)
                } else if (newValue < 15) {
                    volIcon?.setBackgroundResource(R.drawable.ic_sound)
                } else {
                    volIcon?.setBackgroundResource(R.drawable.ic_sound_s)
                }
            }
        })
        ledSwitch = view.findViewById(R.id.led_switch)
        ledSwitch?.setOnClickListener { v: View -> switchClick.invoke(v) }
    }

    /**
     * Runs after onCreateDialog, so root_view exists; its height is set to WRAP_CONTENT so the
     * sheet fits its content.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Does nothing until the dialog and root_view exist; otherwise it re-tints the root and
     * refreshes its themed views.
     */
    fun tint() {
        val dialog = dialog
        val root = dialog?.findViewById<TintConstraintLayout>(R.id.root_view)
        if (root != null) {
            root.tint()
            ThemeUtils.refreshView(root, null)
        }
    }
}
