/*
 * Shows a bottom-sheet panel of cleaning settings: suction and water levels as radio groups, a
 * volume slide bar and an LED switch. Callers create it through newInstance, which stores four
 * callbacks. onCreateDialog then inflates the layout, sizes the sheet and wires each control to
 * its callback, passing along a hidden progress bar that the caller may reveal. Device state flows
 * back in through updateValue and the setters, which reach the views only after onCreateDialog has
 * run. onStart restyles the window each time the sheet becomes visible.
 */
package com.brilator.ft_sweep_robot.fragment

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowMetrics
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.ui.customize.SlideBar
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_sweep_robot.R
import com.brilator.magic.widgets.MagicConstraintLayout

class CleanParaFragment : BottomSheetDialogFragment() {

    /**
     * Receives the clicked suction button id, its level from 0 to 3 and the loading bar. It is
     * null unless the fragment came from newInstance, in which case suction clicks do nothing.
     */
    private var suctionClick: ((Int, Int, View) -> Unit)? = null
    private var windPowerGroup: RadioGroup? = null
    private var waterLevelGroup: RadioGroup? = null
    private var waterClick: ((Int, Int, View) -> Unit)? = null
    private var ledSwitch: RadioButton? = null
    private var switchClick: ((View) -> Unit)? = null
    private var hideBtn: LinearLayout? = null

    /**
     * Callers can read this, but it is assigned only in onCreateDialog, so it stays null until the
     * dialog is built.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    private var volSlide: ((Int, Int, View) -> Unit)? = null
    /**
     * Holds the slider value captured when a drag begins, which is reported alongside the final
     * value once the drag ends.
     */
    private var startValue = 0
    private var slideView: SlideBar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and no layout is inflated, so every
        // view field stays null and the setters below do nothing.
        if (context == null) return super.onCreateDialog(savedInstanceState)
        val dialog: BottomSheetDialog = BottomSheetDialog(requireContext(), com.brilator.ft_resources.R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val inflate: View = View.inflate(context, R.layout.clean_parameter_set_layout, null)
        dialog.setContentView(inflate)

        // setContentView places the layout inside the sheet container, whose CoordinatorLayout
        // params hold the BottomSheetBehavior read below.
        val parent: View = inflate.parent as View
        //获取behavior
        parent.setBackgroundColor(Color.TRANSPARENT)
        val layoutParams: ViewGroup.LayoutParams = parent.layoutParams
        behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().getWindowManager() != null) {
            var screenHeight = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics: WindowMetrics = requireActivity().getWindowManager().getCurrentWindowMetrics()
                screenHeight = windowMetrics.getBounds().height()
            } else {
                val display: Display = requireActivity().getWindowManager().getDefaultDisplay()
                val outPoint = Point()
                display.getSize(outPoint)
                screenHeight = outPoint.y
            }
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
            // The peek height is the system display height in pixels, so the collapsed sheet shows
            // as much of its content as the screen allows.
            behavior?.setPeekHeight(screenHeight)
        }
        initViews(inflate)
        return dialog
    }

    private fun hideSelf() {
        try {
            // Dismissing while allowing state loss lets the hide button work even after the
            // activity has saved its state. The catch covers any IllegalStateException that is
            // still raised.
            dismissAllowingStateLoss()
            activity?.getWindow()?.setNavigationBarColor(ThemeHelper.getPopupBgColor())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun updateValue(windValue: Int, waterLevel: Int) {
        if (context == null) return
        // Out-of-range input is clamped before mapping: a windValue of 5 becomes 3 and checks
        // suction_level_high, while -2 becomes 0 and checks suction_off.
        var levelResult = windValue
        if (windValue < 0) levelResult = 0 else
            if (windValue > 3) levelResult = 3

        val suctionId: Int = when (levelResult) {
            0 -> R.id.suction_off
            1 -> R.id.suction_level_low
            2 -> R.id.suction_level_medium
            3 -> R.id.suction_level_high
            else -> R.id.suction_off
        }
        windPowerGroup?.check(suctionId)

        var waterValue = waterLevel
        // The same clamp applies to water, so a waterLevel of 4 checks water_level_high.
        if (waterLevel < 0) waterValue = 0 else
            if (waterLevel > 3) waterValue = 3

        val waterId: Int = when (waterValue) {
            0 -> R.id.water_off
            1 -> R.id.water_level_low
            2 -> R.id.water_level_medium
            3 -> R.id.water_level_high
            else -> R.id.water_off
        }
        waterLevelGroup?.check(waterId)
    }

    fun setVolLevel(volRank: Int) {
        // This is ignored until initViews has found the slide bar.
        slideView?.setProgress(volRank)
    }

    fun setLedSwitch(isEnable: Boolean) {
        ledSwitch?.setChecked(isEnable)
    }

    fun setCheckedWindId(viewId: Int) {
        windPowerGroup?.check(viewId)
    }

    fun setCheckedWaterId(viewId: Int) {
        waterLevelGroup?.check(viewId)
    }

    private fun initViews(root: View) {
        hideBtn = root.findViewById(R.id.drawer_icon)
        hideBtn?.setOnClickListener { view: View ->
            hideSelf()
        }
        // The bar starts hidden and is handed to every callback, so the caller decides when to
        // show progress.
        val loadingView: ProgressBar = root.findViewById(R.id.loading_view)!!
        loadingView.setVisibility(View.GONE)

        windPowerGroup = root.findViewById(R.id.suction_level_group)
        waterLevelGroup = root.findViewById(R.id.water_level_group)
        val suctionChildCount = windPowerGroup?.getChildCount() ?: 0
        for (i in 0 until suctionChildCount) {
            windPowerGroup?.getChildAt(i)?.setOnClickListener { view: View ->
                val suctionLevel = when (view.getId()) {
                    R.id.suction_off -> 0
                    R.id.suction_level_low -> 1
                    R.id.suction_level_medium -> 2
                    R.id.suction_level_high -> 3
                    else -> 0
                }
                suctionClick?.let { click ->
                    click.invoke(
                        view.getId(), suctionLevel, loadingView)
                }
            }
        }
        val waterChildCount = waterLevelGroup?.getChildCount() ?: 0
        for (i in 0 until waterChildCount) {
            waterLevelGroup?.getChildAt(i)?.setOnClickListener { view: View ->
                val waterLevel = when (view.getId()) {
                    R.id.water_off -> 0
                    R.id.water_level_low -> 1
                    R.id.water_level_medium -> 2
                    R.id.water_level_high -> 3
                    else -> 0
                }
                waterClick?.let { click ->
                    click.invoke(
                        view.getId(), waterLevel, loadingView)
                }
            }
        }
        slideView = root.findViewById(R.id.vol_slide)
        slideView?.setValueChangeListener(object : SlideBar.OnValueChangeListener {
            override fun onChangeStart(oldValue: Int) {
                startValue = oldValue
            }

            override fun onValueChange(oldValue: Int, newValue: Int) {
            }

            // The drag is reported as a pair of values: dragging from 2 to 5 calls volSlide(2, 5,
            // loadingView). Intermediate values seen in onValueChange are not forwarded.
            override fun onChangeFinish(newValue: Int) {
                volSlide?.let { click ->
                    click.invoke(
                        startValue, newValue, loadingView)
                }
            }
        })
        ledSwitch = root.findViewById(R.id.led_switch)
        ledSwitch?.setOnClickListener { v ->
            switchClick?.invoke(v)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        StatusBarTool.setStatusColor(dialog?.getWindow()?.getDecorView(), getResources())
        dialog?.getWindow()?.setNavigationBarColor(ThemeHelper.getPopupBgColor())
        // Resets the slide bar's drawn flag every time the sheet starts.
        slideView?.setIsAlreadyDraw(false)
        dialog?.let { dialog1 ->
            val viewById: View? = dialog1.findViewById(R.id.root_view)
            if (activity != null && requireActivity().getWindowManager() != null) {
                // The root height is set to wrap its content each time the sheet starts, as long
                // as the fragment is attached to an activity.
                viewById!!.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun tint() {
        val dialog: Dialog? = getDialog()
        // Does nothing when the dialog has not been created yet or has no root_view.
        dialog?.findViewById<MagicConstraintLayout>(R.id.root_view)?.toggle()
    }


    companion object {
        fun newInstance(
            suctionClick: (Int, Int, View) -> Unit,
            waterClick: (Int, Int, View) -> Unit,
            volSlide: (Int, Int, View) -> Unit,
            switchClick: (View) -> Unit
        ): CleanParaFragment {
            // The callbacks are assigned directly on the new instance before it is returned.
            val fragment: CleanParaFragment = CleanParaFragment()
            fragment.suctionClick = suctionClick
            fragment.waterClick = waterClick
            fragment.volSlide = volSlide
            fragment.switchClick = switchClick
            return fragment
        }
    }
}
