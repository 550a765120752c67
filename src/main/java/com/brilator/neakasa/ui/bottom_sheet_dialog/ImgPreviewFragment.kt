/*
 * Shows one image full screen in a dimmed bottom sheet and closes on a tap on the image or the
 * background, or when the photo view's dismiss listener fires. The caller sets a Uri and/or a URL
 * before the dialog is created, because initViews reads them once, during onCreateDialog. Both
 * values are saved in onSaveInstanceState and restored at the start of onCreateDialog, so a
 * recreated fragment reloads the same image. The behavior callback keeps the sheet expanded
 * whenever a drag begins.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.ui.customize.DragPhotoView
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.sakura.widgets.TintConstraintLayout

class ImgPreviewFragment : BottomSheetDialogFragment() {

    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * Set in initViews and used as the Glide target and as the source of dismiss events.
     */
    private var photoView: DragPhotoView? = null
    /**
     * A local image source; Glide loads it with CenterCrop.
     */
    private var fileUri: Uri? = null
    /**
     * A remote image source; Glide loads it with FitCenter.
     */
    private var fileUrl: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restoring comes before initViews so that a recreated dialog loads the saved image.
        savedInstanceState?.let {
            fileUri = it.getParcelable<Uri>("file_uri")
            fileUrl = it.getString("file_url")
        }
        // Without a context the default dialog is returned and no image is loaded.
        context ?: return super.onCreateDialog(savedInstanceState)

        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val rootView: View = View.inflate(requireContext(), R.layout.img_preview_layout, null)
        dialog.setContentView(rootView)
        // 获取rootView的父视图
        val parent = rootView.parent as View
        // 设置了父视图的背景颜色
        parent.setBackgroundColor(Color.TRANSPARENT)
        (parent.layoutParams as CoordinatorLayout.LayoutParams).let {
            behavior = it.behavior as BottomSheetBehavior<View>?
            behavior?.apply {
                addBottomSheetCallback(mBottomSheetBehaviorCallback)
                // 求出手机屏幕高度，该 peekHeight 值是 bottomSheet 的初始显示高度。
                // 给它屏幕高度，这样点开时就是全屏的效果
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
                    peekHeight = windowHeight
                }
            }
        }
        initViews(rootView)
        return dialog
    }

    /**
     * Only takes effect if called before the dialog is created, since the image is loaded in
     * initViews.
     */
    fun setFileUri(uri: Uri?) {
        this.fileUri = uri
    }

    /**
     * Like setFileUri, this is read only when the dialog is created.
     */
    fun setFileURL(url: String) {
        this.fileUrl = url
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreateDialog.
        outState.putParcelable("file_uri", fileUri)
        outState.putString("file_url", fileUrl)
    }

    /**
     * Every tap and dismiss path ends here; dismissing allows state loss, and an
     * IllegalStateException is logged to a crash file instead of being thrown.
     */
    fun hideSelf() {
        try {
            this.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
    }

    private fun initViews(rootView: View) {
        photoView = rootView.findViewById(R.id.photo_view)
        photoView?.setDismissListener { hideSelf() }
        photoView?.setOnClickListener { hideSelf() }
        rootView.findViewById<TintConstraintLayout>(R.id.root_view)?.setOnClickListener { hideSelf() }

        // When both sources are set, both loads are started into the same view; Glide cancels the
        // earlier request for that target, so the URL image is the one that shows.
        fileUri?.let {
            if (context != null && photoView != null) {
                Glide
                    .with(requireContext())
                    .load(it)
                    .transform(CenterCrop())
                    .into(photoView!!)
            }
        }
        fileUrl?.let {
            if (context != null && photoView != null) {
                Glide
                    .with(requireContext())
                    .load(it)
                    .transform(FitCenter())
                    .into(photoView!!)
            }
        }
    }

    /**
     * Shows the dialog only if the fragment has already created it; before that, dialog is null
     * and nothing happens.
     */
    fun show() {
        dialog?.show()
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE

        dialog?.let {
            val layout = dialog.findViewById<View>(R.id.root_view)
            val navigationBarHeight = StatusBarTool.getNavigationBarHeight(requireContext())
            if (navigationBarHeight > 0) {
                // Bottom padding equals the navigation bar height, so a 126 px bar gives 126 px,
                // and it is left unchanged when there is no bar.
                layout.setPadding(0, 0, 0, navigationBarHeight)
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
                // Matches the root height to the window height used as the peekHeight, so the
                // preview covers the full screen.
                layout.layoutParams.height = windowHeight
            }
        }

    }

    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Starting a drag snaps the sheet back to expanded and turns off hiding, so the image
            // cannot be swiped away through the sheet itself.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                behavior?.isHideable = false
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    /**
     * Only refreshes the status bar color; it returns early when the dialog or its root_view is
     * missing.
     */
    fun tint() {
        val dialog: Dialog? = dialog ?: return
        val layout = dialog?.findViewById<TintConstraintLayout>(R.id.root_view) ?: return
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
    }

}
