/*
 * Shows a bottom sheet with a horizontal row of cats and reports the user's choice through two
 * callbacks. Tapping a cat passes it to onConfirm along with the record values stored by
 * setRecordInfo, and a null entry from the adapter calls onAddClick instead. Callers create the
 * sheet through newInstance, which sets both callbacks. The adapter is built only when
 * onCreateDialog runs initViews, so setCatList and updateCatList have no effect before then. Once
 * the dialog exists, onStart colours the system bars and sizes the sheet, and tint toggles the
 * root layout.
 */
package com.brilator.ft_cat_bin.activity.dialog_fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_cat_bin.R
import com.brilator.ft_cat_bin.adapter.CatListAdapter
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.magic.widgets.MagicConstraintLayout

class CatSelectFragment : BottomSheetDialogFragment() {
    private var catList: RecyclerView? = null
    private var catAdapter: CatListAdapter? = null

    private var onConfirm: ((data: Cat, position: Int, factoryId: Int, maxWeight: Float, catRegion: String?) -> Unit)? =
        null
    private var onAddClick: (() -> Unit)? = null
    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * These record values start as -1, -1, 0f and null, and onConfirm receives them unchanged
     * until setRecordInfo replaces them.
     */
    private var recordCatId = -1
    private var recordId = -1
    private var recordWeight = 0f
    private var recordUnit: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no onConfirm, so it closes
        // rather than drop the picked cat.
        if (onConfirm == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context no layout can be inflated, so the plain dialog from the superclass is
        // returned and initViews is skipped, which leaves catAdapter null.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(
            requireContext(),
            com.brilator.ft_resources.R.style.DimBottomSheetDialogStyle
        )
        //设置可以动画关闭
        dialog.setDismissWithAnimation(true)
        val contentView = View.inflate(context, R.layout.select_cat_layout, null)
        dialog.setContentView(contentView)
        //获取behavior
        val mParent = contentView.parent as View
        mParent.setBackgroundColor(Color.TRANSPARENT)
        behavior = (mParent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            var screenHeight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Android 11
                screenHeight = requireActivity().windowManager.currentWindowMetrics.bounds
                    .height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)
                screenHeight = point.y
            }
            // The peek height is set to the display height in pixels from the system resources, so
            // the collapsed sheet already shows its full height.
            screenHeight = Resources.getSystem().displayMetrics.heightPixels
            behavior?.peekHeight = screenHeight
        }
        initViews(contentView)
        return dialog
    }

    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            // requireActivity throws once the fragment is detached, so the window is looked up
            // only while an activity is attached.
            val window = if (activity == null) null else requireActivity().window
            window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Both calls go through catAdapter, so a list passed before onCreateDialog has built the
     * adapter is dropped, as is the selected id.
     */
    fun setCatList(selectedCatId: Int, catList: List<Cat>) {
        if (catAdapter != null) {
            catAdapter!!.addCats(catList)
        }
        catAdapter?.setSelected(selectedCatId)
    }

    fun updateCatList(catList: List<Cat>) {
        if (catAdapter != null) {
            catAdapter!!.updateCats(catList)
        }
    }

    fun setRecordInfo(
        recordCatId: Int,
        recordId: Int,
        weight: Float,
        unit: String?
    ) {
        this.recordCatId = recordCatId
        this.recordId = recordId
        recordWeight = weight
        recordUnit = unit
        catAdapter?.getSelected()
    }

    private fun initViews(rootView: View) {
        catList = rootView.findViewById(R.id.cat_list)
        catList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A null cat from the adapter triggers onAddClick, and any other cat goes to onConfirm
        // followed by recordCatId, recordId, recordWeight and recordUnit, in that order.
        catAdapter = CatListAdapter { cat ->
            if (cat == null) {
                onAddClick?.invoke()
            } else {
                onConfirm?.invoke(cat, recordCatId, recordId, recordWeight, recordUnit)
            }
        }
        catList?.adapter = catAdapter
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its window exist, so the status bar, navigation bar and sheet
        // size can be adjusted here.
        val dialog = super.getDialog()
        StatusBarTool.setStatusColor(
            dialog?.window?.decorView,
            resources
        )
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.root_view)
            if (activity != null && requireActivity().windowManager != null) {
                // The root view is set to WRAP_CONTENT, so the sheet is only as tall as its
                // content needs.
                bottomSheet!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun tint() {
        // When no dialog is showing, the chained null checks make this call do nothing.
        dialog?.findViewById<MagicConstraintLayout>(R.id.root_view)?.toggle()
    }

    companion object {

        fun newInstance(
            onConfirm: (data: Cat, position: Int, factoryId: Int, maxWeight: Float, catRegion: String?) -> Unit,
            onAddClick: () -> Unit
        ): CatSelectFragment {
            val selectFragment =
                CatSelectFragment()
            // The callbacks are held as plain fields rather than arguments, so a fragment that the
            // system recreates has none, and closes in onCreate.
            selectFragment.onConfirm = onConfirm
            selectFragment.onAddClick = onAddClick
            return selectFragment
        }
    }
}
