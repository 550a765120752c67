/*
 * Shows a full-height bottom sheet that guides the user to join a device's Wi-Fi hotspot, with a
 * button that opens the system Wi-Fi settings. onCreateDialog inflates the layout, takes the
 * sheet's BottomSheetBehavior from the container's layout params, sets its peek height to the
 * window height and calls initViews. initViews binds the views and fills the title, tips and guide
 * image by brand, based on the product key of GlobalData's current pair model. onStart then
 * colours the status and navigation bars, pads the root above the navigation bar and stretches it
 * to the window height. The host can later call tint, replace or hideSelf; until the dialog is
 * created, the view fields are null and those calls change nothing on screen.
 */
package com.brilator.ft_pair_machine.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isNeakasaHotspotSuffix
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicMaterialToolbar

/**
 * Create it through newInstance so the toolbar's back navigation has a callback; built directly,
 * onBackClick stays null and the back arrow does nothing.
 */
class DiscoverHotspotFragment : BottomSheetDialogFragment() {
    /**
     * Read-only for callers; it stays null until onCreateDialog finds the sheet's behavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    private var onBackClick: (()->Unit)? = null

    // Dragging snaps the sheet back to expanded and keeps it from being hidden
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Only the dragging state is handled here; every other state change passes through
            // untouched.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior?.state = 3
                    // Turning hideable off on each drag keeps a swipe down from dismissing the
                    // sheet.
                    behavior?.isHideable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no context the default dialog is returned, so the layout isn't inflated, initViews
        // never runs and the view fields stay null.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog =
            BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val view: View = View.inflate(context, com.brilator.ft_pair_machine.R.layout.go_connect_hotspot_activity, null)
        dialog.setContentView(view)
        // After setContentView, the view's parent is the sheet container inside a
        // CoordinatorLayout. Its layout params carry the BottomSheetBehavior, and clearing its
        // background lets the dialog style show through.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        @Suppress("UNCHECKED_CAST")
        behavior = (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        if (behavior != null) {
            behavior!!.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null && requireActivity().windowManager != null) {
                // On API 30 and later the height comes from the current window metrics, and
                // earlier from Display.getSize. For example, a 2400-pixel window gives a
                // peekHeight of 2400, so the sheet opens at full height.
                var screenHeight = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    screenHeight = windowMetrics.bounds.height()
                } else {
                    val defaultDisplay =
                        requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    defaultDisplay.getSize(point)
                    screenHeight = point.y
                }
                behavior?.peekHeight = screenHeight
            }
        }

        initViews(view)

        return dialog
    }

    /**
     * Set in initViews and rewritten by replace; each stays null before the dialog is built.
     */
    var guidePic: MagicImageView? = null
    var stepTV: TextView? = null
    var toolbar: MagicMaterialToolbar? = null
    var titleTV: TextView? = null

    private fun initViews(binding: View) {
        // Opens the system Wi-Fi settings screen so the user can join the hotspot; the sheet
        // itself stays open.
        binding.findViewById<TextView>(com.brilator.ft_pair_machine.R.id.go_to_settings).setOnClickListener {
            context?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        toolbar = binding.findViewById(com.brilator.ft_pair_machine.R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            onBackClick?.invoke()
        }
        titleTV = binding.findViewById(com.brilator.ft_pair_machine.R.id.instruction)
        guidePic = binding.findViewById(com.brilator.ft_pair_machine.R.id.instruction_gif)
        stepTV = binding.findViewById(com.brilator.ft_pair_machine.R.id.connect_tips)
        // A missing pair model or product key becomes an empty string, which is passed to the
        // brand checks as it is.
        val pairModel = GlobalData.get().currentPairModel
        val productKey = pairModel?.productKey.orEmpty()
        // The branch picks the brand word for the format strings: capitalised in the toolbar title
        // and lower case in the tips. Within the Neakasa branch, isCatMachine also picks the guide
        // image.
        if (isNeakasaHotspotSuffix(productKey)) {
            toolbar?.title = String.format(Res.string(R.string.connect_neabot), "Neakasa")
            titleTV?.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neakasa")
            if (isCatMachine(productKey)) {
                guidePic?.setImageResource(R.drawable.pic_wlan_neakasa_cat)
            } else {
                guidePic?.setImageResource(R.drawable.pic_wlan_neakasa)
            }
            stepTV?.text = String.format(Res.string(R.string.connect_hotspot_tips), "neakasa")
        } else {
            toolbar?.title = String.format(Res.string(R.string.connect_neabot), "Neabot")
            titleTV?.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neabot")
            guidePic?.setImageResource(R.drawable.pic_wlan_neabot)
            stepTV?.text = String.format(Res.string(R.string.connect_hotspot_tips), "neabot")
        }
        val nestedScrollView = binding.findViewById<NestedScrollView>(com.brilator.ft_pair_machine.R.id.container_box)
        nestedScrollView.isVerticalScrollBarEnabled = true
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go ahead even after state is saved, and then the
     * activity's navigation bar colour is reset to the theme background. An IllegalStateException
     * from either step is only printed, so callers never see it.
     */
    fun hideSelf() {
        try {
            this.dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on each start, once the dialog's window exists, so the bar colours and sizing are
     * applied again after the fragment returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val decorView = dialog?.window?.decorView
        StatusBarTool.setStatusColor(decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getBgColor()
        if (dialog != null) {
            val rootView: View = dialog.findViewById<View>(com.brilator.ft_pair_machine.R.id.root_view)
            val height = StatusBarTool.getNavigationBarHeight(requireContext())
            // The bottom padding is the navigation bar height plus 15 dp converted to pixels. For
            // example, a 48 px bar at density 2 gives 48 + 30 = 78 px; with no navigation bar the
            // padding is left unchanged.
            if (height > 0) {
                rootView.setPadding(
                    0,
                    0,
                    0,
                    (height + DensityUtil.dip2px(requireContext(), 15f)).toInt()
                )
            }
            // The root's height is set to the window height, found the same way as in
            // onCreateDialog, so the content fills the expanded sheet.
            val layoutParams = rootView.layoutParams
            if (activity != null && requireActivity().windowManager != null) {
                var screenHeight = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics =
                        requireActivity().windowManager.currentWindowMetrics
                    screenHeight = windowMetrics.bounds.height()
                } else {
                    val defaultDisplay =
                        requireActivity().windowManager.defaultDisplay
                    val point = Point()
                    defaultDisplay.getSize(point)
                    screenHeight = point.y
                }
                layoutParams.height = screenHeight
            }
        }
    }


    /**
     * Finds the root layout, calls its toggle, then reapplies the status bar colour for the
     * current resources; before the dialog exists, the lookup is null and nothing happens.
     */
    fun tint() {
        val view = (dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_pair_machine.R.id.root_view))
        view?.apply {
            toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, this@DiscoverHotspotFragment.resources)
        }
    }

    /**
     * Reads the current pair model again and refreshes the title, tips and image in place without
     * rebuilding the dialog; the calls are null-safe, so it has no effect before initViews.
     */
    fun replace() {
        val pairModel = GlobalData.get().currentPairModel
        val productKey = pairModel?.productKey.orEmpty()
        if (isNeakasaHotspotSuffix(productKey)) {
            toolbar?.title = String.format(Res.string(R.string.connect_neabot), "Neakasa")
            titleTV?.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neakasa")
            guidePic?.setImageResource(R.drawable.pic_wlan_neakasa)
            stepTV?.text = String.format(Res.string(R.string.connect_hotspot_tips), "neakasa")
        } else {
            toolbar?.title = String.format(Res.string(R.string.connect_neabot), "Neabot")
            titleTV?.text = String.format(Res.string(R.string.connect_neabot_hotspot_tips), "neabot")
            guidePic?.setImageResource(R.drawable.pic_wlan_neabot)
            stepTV?.text = String.format(Res.string(R.string.connect_hotspot_tips), "neabot")
        }
    }

    companion object {
        /**
         * The back callback is kept only in this instance's field and not in its arguments.
         */
        fun newInstance(onBackClick: ()->Unit): DiscoverHotspotFragment {
            val fragment = DiscoverHotspotFragment()
            fragment.onBackClick = onBackClick
            return fragment
        }
    }
}
