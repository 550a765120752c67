/*
 * Shows one image, loaded with Glide from a content Uri or a URL string, in a bottom sheet dialog
 * that fills the window height. Callers set the source with the setters before the dialog is
 * created, and onSaveInstanceState and onCreateDialog carry it across recreation under matching
 * keys. onCreateDialog builds the sheet, takes its BottomSheetBehavior from the sheet container's
 * CoordinatorLayout params and sets the peek height to the window height, then initViews binds the
 * close actions and starts the image load. onStart runs after that: it colours the system bars,
 * pads the root above the navigation bar and stretches the root to the window height.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.ui.customize.DragPhotoView
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout

class ImgPreviewFragment : BottomSheetDialogFragment() {

    /**
     * Taken from the sheet container's layout params in onCreateDialog; it stays null before the
     * dialog exists or when the container has no BottomSheetBehavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * Both sources may be set, and initViews loads the Uri and then the URL into the same view, so
     * Glide's later request replaces the first and the URL is what shows.
     */
    private var fileUri: Uri? = null
    private var fileUrl: String? = null
    private var photoView: DragPhotoView? = null
    fun setFileUri(uri: Uri?) {
        fileUri = uri
    }

    fun setFileURL(url: String) {
        fileUrl = url
    }

    /**
     * These keys must match the ones read back at the top of onCreateDialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("file_uri", fileUri)
        outState.putString("file_url", fileUrl)
    }

    // Dragging is not allowed: the sheet snaps back to expanded and can't be hidden by a swipe
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Only STATE_DRAGGING is acted on; other states, including settling and collapsed, are
            // left to the behavior.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        behavior?.isHideable = false
                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored before initViews runs, because initViews reads both fields to start the load.
        savedInstanceState?.let {
            fileUri = it.getParcelable<Uri>("file_uri")
            fileUrl = it.getString("file_url")
        }
        // Without a context the plain default dialog is returned, with no layout, behavior or
        // image set up.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle).apply {
            dismissWithAnimation = true
        }

        val view = View.inflate(context, com.brilator.ft_common.R.layout.img_preview_layout, null)
        dialog.setContentView(view)

        // setContentView puts the view inside the sheet container, so its parent is the view that
        // carries the behavior; clearing its background lets the layout's own background show.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams

        behavior = params.behavior as BottomSheetBehavior<View>?

        behavior?.let { bsBehavior ->
            bsBehavior.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Returning here skips only the peek height; the callback stays registered and
            // initViews still runs.
            if (activity == null || requireActivity().windowManager == null) {
                return@let
            }

            // Peek height is the full window height so the sheet opens fully
            val height: Int
            // API 30 and up reads the current window bounds; older versions read the display size,
            // which the display reports in pixels as size.y.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                height = windowMetrics.bounds.height()
            } else {
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                height = size.y
            }
            bsBehavior.peekHeight = height
        }

        initViews(view)
        return dialog
    }

    /**
     * dismissAllowingStateLoss lets this run even after the state is saved; the activity's
     * navigation bar is then set back to the popup background colour.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        photoView = view.findViewById(com.brilator.ft_common.R.id.photo_view)
        // A drag-dismiss gesture on the photo, a tap on the photo and a tap on the root each close
        // the sheet.
        photoView?.setDismissListener { hideSelf() }
        photoView?.setOnClickListener { hideSelf() }
        view.findViewById<MagicConstraintLayout>(com.brilator.ft_common.R.id.root_view)?.setOnClickListener {
            hideSelf()
        }

        if (fileUri != null && context != null && photoView != null) {
            val options = RequestOptions()

            Glide.with(requireContext()).load(fileUri)
                .apply(options).into(photoView!!)
        }

        if (fileUrl != null && context != null && photoView != null) {
            val options = RequestOptions()

            Glide.with(requireContext())
                .load(fileUrl)
                .apply(options)
                .into(photoView!!)
        }
    }

    /**
     * Only shows a dialog that already exists; while dialog is null, before onCreateDialog has
     * run, nothing happens.
     */
    fun show() {
        val dialog = dialog
        if (dialog != null) {
            dialog.show()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val rootView = dialog.findViewById<View>(com.brilator.ft_common.R.id.root_view)
            val navigationBarHeight = StatusBarTool.getNavigationBarHeight(requireContext())
            // Padding is added only for a positive bar height, keeping the image above the
            // navigation bar.
            if (navigationBarHeight > 0) {
                rootView.setPadding(0, 0, 0, navigationBarHeight)
            }

            // With no activity the padding stays, but the root height is left unchanged.
            if (activity == null || requireActivity().windowManager == null) {
                return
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
            // The root takes the same window height as the peek height, so the content fills the
            // expanded sheet.
            rootView.layoutParams.height = height
        }
    }

    fun tint() {
        // Colours the status bar again only when the dialog exists and contains the root view.
        if (dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_common.R.id.root_view) != null) {
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        }
    }
}
