/*
 * Shows a bottom-sheet dialog that lists either BLE devices or DeviceInfo entries and passes the
 * tapped entry to a callback. A caller builds it with newInstance, fills one list through
 * setBleDevice or setAliDevice, and then shows it. onCreateDialog inflates the layout, raises the
 * sheet to the window's full height and loads the chosen list into a SelectDeviceAdapter, whose
 * taps go to onSelect. Any drag snaps the sheet back to expanded, and onStart, hideSelf and tint
 * adjust the status and navigation bar colours.
 */
package com.brilator.ft_pair_machine.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.fastble.data.BleDevice
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_pair_machine.R
import com.brilator.ft_pair_machine.adapter.SelectDeviceAdapter
import com.brilator.magic.widgets.MagicConstraintLayout

class SelectPairDevicesFragment : BottomSheetDialogFragment() {

    /**
     * Readable from outside but assigned only in onCreateDialog, so it stays null until the dialog
     * has been created.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    /**
     * Set only by newInstance and not kept in the saved instance state.
     */
    private var onSelect: ((BleDevice?, DeviceInfo?) -> Unit)? = null

    /**
     * At most one of these lists is non-null, because each setter clears the other. initViews
     * reads them once during onCreateDialog, so they must be set before the dialog is created.
     */
    private var aliDevice: List<DeviceInfo>? = null
    private var bleDevice: List<BleDevice>? = null

    companion object {
        fun newInstance(onSelect: (BleDevice?, DeviceInfo?) -> Unit): SelectPairDevicesFragment {
            val fragment = SelectPairDevicesFragment()
            fragment.onSelect = onSelect
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no onSelect and no list, so it
        // closes rather than ignore taps.
        if (onSelect == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        val dialog = BottomSheetDialog(requireContext(), com.brilator.ft_resources.R.style.TransBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val binding = View.inflate(context, R.layout.select_pair_devices_layout, null)
        dialog.setContentView(binding)
        // The content's parent is the sheet container from BottomSheetDialog. Making it
        // transparent lets the layout's own background show, and its CoordinatorLayout params
        // carry the BottomSheetBehavior.
        val parent = binding.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        behavior = ((parent.layoutParams as CoordinatorLayout.LayoutParams).behavior) as BottomSheetBehavior<View>?
        behavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        if (activity != null && requireActivity().windowManager != null) {
            // Peek height is set to the whole window height, so the sheet opens fully raised. On
            // API 30 and later the height comes from the window-metrics bounds; earlier versions
            // read it from defaultDisplay.getSize.
            val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                windowMetrics.bounds.height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                size.y
            }
            behavior?.setPeekHeight(height)
        }
        initViews(binding)

        return dialog
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A drag is turned back into the expanded state and hiding is switched off, so
                // swiping down neither collapses nor hides the sheet.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior?.isHideable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

    /**
     * Dismisses even after state has been saved, and resets the host activity's navigation bar to
     * ThemeHelper's background colour. An IllegalStateException from either step is printed rather
     * than thrown.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun setAliDevice(aliD: List<DeviceInfo>) {
        this.bleDevice = null
        this.aliDevice = aliD
    }

    fun setBleDevice(bleD: List<BleDevice>) {
        this.bleDevice = bleD
        this.aliDevice = null
    }

    private fun initViews(binding: View) {
        val deviceList = binding.findViewById<RecyclerView>(R.id.device_list)

        val adapter = SelectDeviceAdapter { device, info ->
            onSelect?.invoke(device, info)
        }
        deviceList.layoutManager = LinearLayoutManager(context)
        deviceList.adapter = adapter

        // The adapter receives a single kind of list. If neither setter was called, the list stays
        // empty.
        bleDevice?.let {
            adapter.addBleDevices(it)
        }

        aliDevice?.let {
            adapter.addAliDevices(it)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // Tint status and navigation bar
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getBgColor()

        dialog?.apply {
            val rootView = findViewById<View>(R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                // The existing params object of root_view gets WRAP_CONTENT as its height.
                val params = rootView.layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT

            }
        }

    }

    /**
     * Calls toggle on the root MagicConstraintLayout and then re-applies the status bar colour. If
     * the dialog or root_view is absent, it does nothing.
     */
    fun tint() {
        dialog?.findViewById<MagicConstraintLayout>(R.id.root_view)?.apply {
            toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, this@SelectPairDevicesFragment.resources)
        }

    }
}
