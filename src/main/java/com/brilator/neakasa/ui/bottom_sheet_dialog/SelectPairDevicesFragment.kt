/*
 * Shows a bottom sheet that lists candidate devices, either BLE scan results or DeviceInfo
 * entries, and passes the tapped pair to onSelect. The caller fills one list with setBleDevice or
 * setAliDevice before the dialog is created. onCreateDialog then inflates the layout, opens the
 * sheet at window height and gives the list to a SelectDeviceAdapter in initViews. onStart makes
 * the content root wrap its children, and a behavior callback keeps the sheet expanded once
 * dragging starts. tint reapplies the theme to a sheet that is already showing.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.SelectDeviceAdapter
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.fastble.data.BleDevice
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout

class SelectPairDevicesFragment(private val onSelect: ((BleDevice, DeviceInfo) -> Unit)? = null) : BottomSheetDialogFragment() {
    /**
     * After either setter runs, only one of bleDevice and aliDevice is non-null. Both are read
     * once, in initViews, so a list set after the dialog exists is not shown.
     */
    private var bleDevice: List<BleDevice>? = null
    private var aliDevice: List<DeviceInfo>? = null
    /**
     * Read from the sheet container's CoordinatorLayout params in onCreateDialog, and null until
     * then.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no onSelect and no list, so it
        // closes rather than ignore taps.
        if (onSelect == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no context the layout cannot be inflated, so the default dialog is returned and
        // initViews never runs.
        if (context == null) return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val view = View.inflate(context, R.layout.select_pair_devices_layout, null)
        dialog.setContentView(view)
        // The container that BottomSheetDialog wraps around the content gets a transparent
        // background, so only the layout's own shape shows.
        val parent =  view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        // Assumes the container's behavior is a BottomSheetBehavior, which BottomSheetDialog sets
        // up.
        behavior = params.behavior as BottomSheetBehavior<View>?
        behavior?.let {
            it.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    val windowManager = requireActivity().windowManager
                    // The peek height is the full window height, so the sheet opens showing as
                    // much content as fits. For example, a 2340px window gives a peek of 2340. API
                    // 30 and later read currentWindowMetrics, and older versions read the
                    // defaultDisplay size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val currentWindowMetrics = windowManager.currentWindowMetrics
                        it.peekHeight = currentWindowMetrics.bounds.height()
                    } else {
                        val defaultDisplay = windowManager.defaultDisplay
                        val point = Point()
                        defaultDisplay.getSize(point)
                        it.peekHeight = point.y
                    }
                }
            }
        }
        initViews(view)
        return dialog
    }

    fun hideSelf() {
        try {
            // Closes even after the host has saved state; an IllegalStateException is written to a
            // crash file and printed instead of being thrown.
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    fun setAliDevice(aliD: List<DeviceInfo>) {
        // Clearing the other list keeps the adapter from getting both kinds of device.
        this.bleDevice = null
        this.aliDevice = aliD
    }

    fun setBleDevice(bleD: List<BleDevice>) {
        this.bleDevice = bleD
        this.aliDevice = null
    }

    private fun initViews(binding: View) {
        val recyclerView = binding.findViewById<RecyclerView>(R.id.device_list)
        // The adapter's pair is forwarded unchanged, and the sheet does not dismiss itself here.
        val adapter = SelectDeviceAdapter { device, deviceInfo ->
            onSelect?.invoke(device, deviceInfo)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // If neither list was set, the list stays empty.
        bleDevice?.let {
            adapter.addBleDevices(it)
        }
        aliDevice?.let {
            adapter.addAliDevices(it)
        }
    }

    override fun onStart() {
        super.onStart()
        val d =  dialog
        StatusBarTool.setStatusColor(d?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE
        d?.let {
            val root = it.findViewById<View>(R.id.root_view)
            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    // Wrap content lets the sheet shrink to the list's height.
                    root.layoutParams.height = WRAP_CONTENT
                }
            }
        }
    }

    // Keeps the sheet expanded and non-hideable once the user starts dragging it
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior?.let {
                        it.state = BottomSheetBehavior.STATE_EXPANDED
                        behavior!!.setHideable(false)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }


    fun tint() {
        val d =  dialog
        val root = d?.findViewById<TintConstraintLayout>(R.id.root_view)
        // Tinting runs only when the dialog exists and its root is a TintConstraintLayout;
        // otherwise nothing changes.
        if (null != root) {
            root.tint()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
            ThemeUtils.refreshView(root, null)
        }
    }
}
