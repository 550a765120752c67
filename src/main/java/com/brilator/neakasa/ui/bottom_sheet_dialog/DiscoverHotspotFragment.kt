/*
 * Shows a full-screen bottom sheet explaining how to join a robot's Wi-Fi hotspot, with a button
 * that opens the system Wi-Fi settings. onCreateDialog builds the dialog, stores the sheet
 * behavior, attaches the drag callback and then fills the views through initViews. onStart runs
 * once the dialog window exists and pads and sizes the root view to the window height. The
 * behavior field is written in onCreateDialog and read by the callback, and the brand texts and
 * image are chosen once from the current pair model.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.isNeakasaHotspotSuffix
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.DensityTool
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout

/**
 * onBackClick runs when the toolbar navigation button is pressed; the default does nothing, so
 * closing the sheet is left to the caller, for example through hideSelf.
 */
class DiscoverHotspotFragment(
    private val onBackClick: () -> Unit = {}
) : BottomSheetDialogFragment() {

    // Stays null until onCreateDialog runs, and stays null when the fragment has no context and
    // the default dialog is returned.
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the fragment falls back to a plain dialog with no layout, behavior or
        // click handlers.
        context ?: return super.onCreateDialog(savedInstanceState)

        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val rootView = View.inflate(requireContext(), R.layout.go_connect_hotspot_activity, null)
        dialog.setContentView(rootView)
        // 获取rootView的父视图
        val parent = rootView.parent as View
        // 设置了父视图的背景颜色
        parent.setBackgroundColor(Color.TRANSPARENT)
        (parent.layoutParams as CoordinatorLayout.LayoutParams).let {
            // The parent only exists after setContentView has placed rootView in the sheet
            // container, so this lookup must follow that call.
            behavior = it.behavior as BottomSheetBehavior<View>?
            behavior?.apply {
                addBottomSheetCallback(mBottomSheetBehaviorCallback)
                // 求出手机屏幕高度，该 peekHeight 值是 bottomSheet 的初始显示高度。
                // 给它屏幕高度，这样点开时就是全屏的效果
                if (activity != null && requireActivity().windowManager != null) {
                    // On API 30 and above the height comes from the current window bounds, and
                    // below that from the default display size; a 2400 px tall window gives a
                    // peekHeight of 2400.
                    val windowHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                        windowMetrics.bounds.height()
                    } else {
                        val display = requireActivity().windowManager.defaultDisplay
                        val point = Point()
                        display.getSize(point)
                        point.y
                    }
                    peekHeight = windowHeight
                }
            }
        }
        // Runs after setContentView so findViewById can reach the inflated views.
        initViews(rootView)
        return dialog
    }

    // As soon as a drag starts, the sheet is forced back to expanded and made non-hideable, so a
    // swipe down can neither collapse nor dismiss it.
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                behavior?.isHideable = false
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    // dismissAllowingStateLoss lets this run even after the host has saved its state; an
    // IllegalStateException is written to a crash file and swallowed.
    fun hideSelf() {
        try {
            this.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    private fun initViews(rootView: View) {
        rootView.findViewById<TextView>(R.id.go_to_settings).setOnClickListener {
            context?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        val toolBar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolBar.setNavigationOnClickListener { onBackClick.invoke() }

        val instruction = rootView.findViewById<TextView>(R.id.instruction)
        val instructionGif = rootView.findViewById<ImageView>(R.id.instruction_gif)
        val connectTips = rootView.findViewById<TextView>(R.id.connect_tips)

        val model = GlobalData.get().currentPairModel
        // The product key may be null when no pair model is set; when the check fails, the Neabot
        // texts and image are used.
        if (isNeakasaHotspotSuffix(model?.productKey)) {
            toolBar.title = String.format(Res.string(R.string.connect_neabot), "Neakasa")
            instruction.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neakasa")
            instructionGif.setImageResource(R.drawable.pic_wlan_neakasa)
            connectTips.text = String.format(Res.string(R.string.connect_hotspot_tips), "neakasa")
        } else {
            toolBar.title = String.format(Res.string(R.string.connect_neabot), "Neabot")
            instruction.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neabot")
            instructionGif.setImageResource(R.drawable.pic_wlan_neabot)
            connectTips.text = String.format(Res.string(R.string.connect_hotspot_tips), "neabot")
        }
    }

    // Window-dependent setup waits until onStart, because the dialog window and its views exist
    // only by then.
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE

        dialog?.let {
            val layout = dialog.findViewById<View>(R.id.root_view)
            val navigationBarHeight = StatusBarTool.getNavigationBarHeight(requireContext())
            // Bottom padding is the navigation bar height plus 15dp; a 126 px bar at density 3
            // gives 126 + 45 = 171 px. With no navigation bar, the padding is left unchanged.
            if (navigationBarHeight > 0) {
                layout.setPadding(0, 0, 0, (navigationBarHeight + DensityTool.dip2px(requireContext(), 15f)).toInt())
            }
            if (activity != null && requireActivity().windowManager != null) {
                val windowHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val display = requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    point.y
                }
                // The root view height is set to the same window height used as the peekHeight, so
                // the content fills the whole sheet.
                layout.layoutParams.height = windowHeight
            }
        }
    }

    // Re-applies the theme tint to the root layout and the status bar, and refreshes the themed
    // views; it returns early when there is no dialog or no root_view.
    fun tint() {
        val dialog: Dialog? = dialog ?: return
        val layout = dialog?.findViewById<TintConstraintLayout>(R.id.root_view) ?: return
        layout?.tint()
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        ThemeUtils.refreshView(layout, null)
    }

}
