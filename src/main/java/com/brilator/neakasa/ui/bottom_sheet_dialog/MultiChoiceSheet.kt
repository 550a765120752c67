/*
 * A bottom sheet offering up to three choices plus a cancel row, whose title, labels and visible
 * rows depend on the SourceType set before the dialog is built. Callers set the source type and,
 * optionally, a request type and title, then show the fragment. onCreateDialog inflates the
 * layout, makes the sheet's peek height the window height and calls initViews, which fills in the
 * texts and wires the clicks. Every tap dismisses the sheet first; where the row reports a choice,
 * it then passes a fixed id (0, 1, 2 or -1) with the stored request type to itemClick.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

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
import com.brilator.neakasa.R
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.ThemeUtils

/**
 * itemClick receives the row's choice id and the request type given to setRequestType, or null if
 * it was never set.
 */
class MultiChoiceSheet(private val itemClick: ((choiceId: Int, requestType: Int?) -> Unit)? = null) :
    BottomSheetDialogFragment() {

    /**
     * Taken from the sheet container in onCreateDialog; it stays null until then and can only be
     * changed from inside this class.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    /**
     * These three are read only once, by initViews inside onCreateDialog, so the setters must run
     * before the dialog is created; if sourceType is still null, no texts are set and no click
     * listeners are attached.
     */
    private var sourceType: SourceType? = null
    private var requestType: Int? = null
    private var titleStr: String? = null

    fun setSourceType(sourceType: SourceType) {
        this.sourceType = sourceType
    }

    fun setRequestType(rt: Int) {
        this.requestType = rt
    }

    fun setTitle(titleStr:String) {
        this.titleStr = titleStr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (e.g. on rotation) has no itemClick, so it closes rather
        // than ignore taps.
        if (itemClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context this falls back to a plain dialog, which has no layout and
        // no listeners.
        if (null == context) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val contentView = View.inflate(context, R.layout.image_source_dialog, null)
        dialog.setContentView(contentView)
        (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The content view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // and its layout params carry the BottomSheetBehavior.
        behavior =
            ((contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams)
                .behavior
                            as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            // API 30 and later read the current window bounds, while older versions use the
            // display size; either way the peek height becomes the full window height, so a sheet
            // shorter than that opens fully instead of at a partial peek.
            val h = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireActivity().windowManager.currentWindowMetrics.bounds.height()
            } else {
                val screenSize = Point()
                val ds = requireActivity().windowManager.defaultDisplay
                ds.getSize(screenSize)
                screenSize.y
            }
            behavior?.peekHeight = h
        }
        initViews(contentView)
        return dialog
    }

    /**
     * An IllegalStateException from dismissing is written to the crash file and printed rather
     * than thrown, so a click handler cannot crash on it.
     */
    private fun hideSelf() {
        try {
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    fun show() {
        titleStr = null
        this.dialog?.show()
    }


    /**
     * Choice ids are fixed per row, not per type: from_camera reports 0 and from_album reports 1,
     * so for VideoOrPhoto 0 means video and 1 means photo.
     */
    private fun initViews(view: View) {
        if (sourceType == null) {
            return
        }
        val title = view.findViewById<TextView>(R.id.title)
        val negativeBtn = view.findViewById<TextView>(R.id.negative_btn)
        val fromCamera = view.findViewById<TextView>(R.id.from_camera)
        val fromAlbum = view.findViewById<TextView>(R.id.from_album)
        val s2 = view.findViewById<View>(R.id.split2)
        view.findViewById<View>(R.id.split3)
        val recordVideo = view.findViewById<TextView>(R.id.record_video)
        // Only the rows named in a branch change; record_video and split3 keep whatever visibility
        // the layout gives them.
        when (sourceType) {
            SourceType.PhotoSource -> {
                title.text = Res.string(R.string.select_photo_source)
                fromAlbum.visibility = View.VISIBLE
                negativeBtn.visibility = View.GONE
                fromCamera.text = Res.string(R.string.take_picture)
                fromAlbum.text = Res.string(R.string.album)
            }

            SourceType.VideoOrPhoto -> {
                title.text = Res.string(R.string.select_media_type)
                fromAlbum.visibility = View.VISIBLE
                negativeBtn.visibility = View.GONE
                fromCamera.text = Res.string(R.string.video)
                fromAlbum.text = Res.string(R.string.photo)
            }

            SourceType.LocPermission -> {
                title.text = Res.string(R.string.request_location_service)
                fromCamera.text = Res.string(R.string.agree)
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.text = Res.string(R.string.refuse)
            }

            SourceType.BlePermission -> {
                title.text = Res.string(R.string.request_ble_service)
                fromCamera.text = Res.string(R.string.agree)
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.text = Res.string(R.string.refuse)
            }

            // titleStr is used only here, replacing the default delete prompt; hiding the
            // separator and both choice rows leaves just the delete button and cancel.
            SourceType.DeleteAction -> {
                if (titleStr != null) {
                    title.text = titleStr
                }else{
                    title.text = Res.string(R.string.delete_confirm)
                }
                s2.visibility = View.GONE
                fromCamera.visibility = View.GONE
                fromAlbum.visibility = View.GONE
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.text = Res.string(R.string.delete)
            }
            else -> {

            }
        }

        fromCamera.setOnClickListener {
            hideSelf()
            itemClick?.invoke(0, requestType)
        }
        fromAlbum.setOnClickListener {
            hideSelf()
            itemClick?.invoke(1, requestType)
        }
        negativeBtn.setOnClickListener {
            hideSelf()
            // only the delete confirmation reports the negative button
            if (sourceType == SourceType.DeleteAction) {
                itemClick?.invoke(2, requestType)
            }
        }

        // record_video reports 2 for any source type, the same id the delete confirmation reports.
        recordVideo.setOnClickListener {
            hideSelf()
            itemClick?.invoke(2, requestType)
        }
        // Cancel always reports -1, so callers can tell an explicit cancel apart from a chosen
        // row.
        view.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            hideSelf()
            itemClick?.invoke(-1, requestType)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // Runs on each start, once the dialog window exists: the status bar is colored through
        // StatusBarTool and the navigation bar is set to white.
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.setNavigationBarColor(Color.WHITE)
        val bottomSheetInternal = dialog?.findViewById<View>(R.id.root_view)
        if (dialog != null && activity != null
            && requireActivity().windowManager != null
        ) {
            // Wrapping the root view's height makes the sheet only as tall as its visible rows,
            // even though the peek height is the whole window.
            bottomSheetInternal!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Re-applies the status bar color and refreshes the root view's theme colors; it does nothing
     * before the dialog and its root_view exist.
     */
    fun tint() {
        val rootView = dialog?.findViewById<ConstraintLayout>(R.id.root_view)
        if (rootView != null) {
            if (dialog != null) {
                StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
            }
            ThemeUtils.refreshView(rootView, null)
        }
    }
}
