/*
 * Shows a bottom sheet with a few choices and a cancel button, and reports the user's pick to a
 * callback given to newInstance, together with the request type set by the caller. Callers set the
 * source type, request type and optional title before the dialog is created; onCreateDialog builds
 * the sheet and sets its peek height, and initViews picks the texts and visible buttons for the
 * source type and binds the listeners. Each listener dismisses the sheet first and then calls the
 * callback with a choice code: 0 for the first button, 1 for the album button, 2 for delete or
 * record video, and -1 for cancel. Nothing is saved to instance state.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView

class MultiChoiceSheet : BottomSheetDialogFragment() {
    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * While this is null, initViews returns before binding anything, so no button reports a
     * choice.
     */
    private var sourceType: SourceType? = null
    /**
     * Passed back unchanged as the callback's second argument, or null if never set, so one
     * callback can tell requests apart.
     */
    private var requestType: Int? = null
    fun setSourceType(sourceType: SourceType) {
        this.sourceType = sourceType
    }

    fun setRequestType(rt: Int) {
        this.requestType = rt
    }

    /**
     * First argument is the choice code, second the request type; it is set only by newInstance.
     */
    private var itemClick: ((Int?, Int?) -> Unit)? = null

    /**
     * Read only for DeleteAction; when null, the default delete-confirm text is used.
     */
    private var titleStr: String? = null
    fun setTitle(titleStr: String) {
        this.titleStr = titleStr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no itemClick, so it closes rather
        // than ignore the user's taps.
        if (itemClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and initViews never runs, so no choice
        // can be reported.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle).apply {
            dismissWithAnimation = true
        }

        val parent: View
        val view = View.inflate(context, com.brilator.ft_common.R.layout.image_source_dialog, null)
        dialog.setContentView(view)
        // The parent is the sheet container that holds the BottomSheetBehavior in its
        // CoordinatorLayout params.
        parent = view.parent as View

        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams

        behavior = params.behavior as BottomSheetBehavior<View>?
        behavior?.let { bsBehavior ->
            if (activity == null || requireActivity().windowManager == null) {
                return@let
            }
            val height: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                height = windowMetrics.bounds.height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                height = size.y
            }
            // Peek height equals the window height, so the wrap-content sheet opens fully rather
            // than partly collapsed.
            bsBehavior.peekHeight = height
        }

        initViews(view)
        return dialog
    }

    /**
     * dismissAllowingStateLoss tolerates a saved state; an IllegalStateException is only printed.
     */
    private fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun show() {
        // Clearing these after initViews has run leaves the bound views as they are; it affects
        // only a dialog built later.
        titleStr = null
        sourceType = null
        val dialog = dialog
        if (dialog != null) {
            dialog.show()
        }
    }

    private fun initViews(view: View) {
        if (sourceType == null) {
            return
        }

        val title = view.findViewById<MagicTextView>(com.brilator.ft_common.R.id.title)
        val negativeBtn = view.findViewById<MagicTextView>(com.brilator.ft_common.R.id.negative_btn)
        val fromCamera = view.findViewById<MagicTextView>(com.brilator.ft_common.R.id.from_camera)
        val fromAlbum = view.findViewById<MagicTextView>(com.brilator.ft_common.R.id.from_album)
        val split2 = view.findViewById<View>(com.brilator.ft_common.R.id.split2)
        view.findViewById<View>(com.brilator.ft_common.R.id.split3)
        val recordVideo = view.findViewById<MagicTextView>(com.brilator.ft_common.R.id.record_video)
        // The same layout is reused for each purpose; texts and visible buttons depend on the source type
        when (sourceType) {
            // Here fromCamera reports 0 and fromAlbum reports 1, as with every type that shows
            // both buttons.
            SourceType.PhotoSource -> {
                title.setTextRes(R.string.select_photo_source)
                fromAlbum.visibility = View.VISIBLE
                negativeBtn.visibility = View.GONE
                fromCamera.setTextRes(R.string.take_picture)
                fromAlbum.setTextRes(R.string.album)
            }
            SourceType.VideoOrPhoto -> {
                title.setTextRes(R.string.select_media_type)
                fromAlbum.visibility = View.VISIBLE
                negativeBtn.visibility = View.GONE
                fromCamera.setTextRes(R.string.video)
                fromAlbum.setTextRes(R.string.photo)
            }
            // The refuse button is shown, but its listener reports only for DeleteAction, so
            // refusing closes the sheet without a callback.
            SourceType.LocPermission -> {
                title.setTextRes(R.string.request_location_service)
                fromCamera.setTextRes(R.string.agree)
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.setTextRes(R.string.refuse)
            }
            SourceType.BlePermission -> {
                title.setTextRes(R.string.request_ble_service)
                fromCamera.setTextRes(R.string.agree)
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.setTextRes(R.string.refuse)
            }
            // Only the negative button is left, labelled delete; it reports code 2.
            SourceType.DeleteAction -> {
                if (titleStr != null) {
                    title.text = titleStr
                } else {
                    title.setTextRes(R.string.delete_confirm)
                }
                split2.visibility = View.GONE
                fromCamera.visibility = View.GONE
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.setTextRes(R.string.delete)
            }
            else -> {}
        }
        // The sheet is dismissed before the callback runs, so a callback that opens another screen
        // does not sit under this sheet.
        fromCamera.setOnClickListener {
            hideSelf()
            if (itemClick != null) {
                itemClick!!.invoke(0, requestType)
            }
        }
        fromAlbum.setOnClickListener {
            hideSelf()
            if (itemClick != null) {
                itemClick!!.invoke(1, requestType)
            }
        }
        // A local copy is used so the delete check holds after show() clears the sourceType field.
        val boundSourceType = sourceType
        negativeBtn.setOnClickListener {
            hideSelf()
            if (boundSourceType == SourceType.DeleteAction && itemClick != null) {
                itemClick!!.invoke(2, requestType)
            }
        }
        // Its visibility is never changed here, so whether it shows comes from the layout; it
        // reports the same code 2 as delete.
        recordVideo.setOnClickListener {
            hideSelf()
            if (itemClick != null) {
                itemClick!!.invoke(2, requestType)
            }
        }
        val cancelTv = view.findViewById<TextView>(com.brilator.ft_common.R.id.cancel_btn)
        // Cancel reports -1 for every source type.
        cancelTv.setOnClickListener {
            hideSelf()
            if (itemClick != null) {
                itemClick!!.invoke(-1, requestType)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val rootView = dialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)

            if (activity == null || requireActivity().windowManager == null) {
                return
            }
            // Root height follows its content, so the sheet is only as tall as its visible
            // buttons.
            rootView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun tint() {
        // Recolours the status bar only when the dialog exists and contains the root view.
        if (dialog?.findViewById<ConstraintLayout>(com.brilator.ft_common.R.id.root_view) != null && dialog != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }

    companion object {
        /**
         * This is the only place itemClick is set, so a sheet the system builds through the
         * no-argument constructor has none.
         */
        fun newInstance(itemClick: (Int?, Int?) -> Unit): MultiChoiceSheet {
            val sheet = MultiChoiceSheet()
            sheet.itemClick = itemClick
            return sheet
        }
    }
}
