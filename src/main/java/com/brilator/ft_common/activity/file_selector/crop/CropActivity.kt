/*
 * Hosts a CropFragment that crops the image whose Uri arrives as the intent data, then returns the
 * cropped image to the caller as a file Uri. onCreate styles the window, inflates the layout,
 * wires the top-bar buttons in setTitle and only then creates the fragment in initByIntent. The
 * cropFragment field is shared between initByIntent and the done button's listener. A missing Uri
 * cancels the screen at once. Tapping done writes a timestamped PNG into the external cache and
 * returns RESULT_OK only when that file exists.
 */
package com.brilator.ft_common.activity.file_selector.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_resources.R
import java.io.File
import java.io.IOException

/**
 * 图片裁剪界面
 *
 */
class CropActivity : FragmentActivity() {

    /**
     * Stays null when no Uri was given, so the done button then writes nothing.
     */
    private var cropFragment: CropFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTheme(R.style.AppTheme)
        hideStatusBar()
        overridePendingTransition(R.anim.right_in, R.anim.stay)
        setContentView(com.brilator.ft_common.R.layout.image_picker_activity_crop)
        setTitle()
        initByIntent()
    }

    /**
     * Makes the status and navigation bars transparent and hides the action bar if the theme
     * provides one.
     */
    fun hideStatusBar() {
        StatusBarTool.setStatusColor(window.decorView, resources)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (actionBar != null) {
            actionBar!!.hide()
        }
    }

    private fun initByIntent() {
        val uri = if (intent != null) intent.data else null
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing) {
                finishAfterTransition()
            }
            return
        }
        // The default output is a square of 80% of the screen width, since both values use
        // widthPixels: a 1080 px wide screen gives 864 x 864. These are used only when the outputX
        // or outputY extras are absent.
        val outputX = (resources.displayMetrics.widthPixels * 0.8).toInt()
        val outputY = (resources.displayMetrics.widthPixels * 0.8).toInt()
        cropFragment = CropFragment.newFragment(
            uri,
            intent.getIntExtra("outputX", outputX),
            intent.getIntExtra("outputY", outputY)
        )
        supportFragmentManager.beginTransaction().add(com.brilator.ft_common.R.id.mContainer, cropFragment!!).commit()
    }

    fun setTitle() {
        val layout = findViewById<View>(com.brilator.ft_common.R.id.button_box) as ConstraintLayout
        val statusBarHeight = StatusBarTool.getStatusBarHeight(this)
        // The top margin is applied only when the bar sits in a FrameLayout. Reassigning
        // layoutParams makes the view pick up the new margin.
        val layoutParams =
            layout.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.topMargin = statusBarHeight
        layoutParams?.apply { layout.layoutParams = this }
        findViewById<ImageView>(com.brilator.ft_common.R.id.exit_crop).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        findViewById<ImageView>(com.brilator.ft_common.R.id.done_crop).setOnClickListener {
            // A millisecond timestamp keeps successive crops from overwriting each other.
            val targetFile = File(
                externalCacheDir, "IMG_${System.currentTimeMillis()}.png"
            )
            val targetPath = targetFile.absolutePath
            try {
                if (this.cropFragment != null) {
                    this.cropFragment!!.crop(targetPath)
                }
                // If the crop produced no file, the screen stays open and sets no result.
                if (!targetFile.exists()) {
                    return@setOnClickListener
                }
                val data = Intent()
                data.data = Uri.fromFile(targetFile)
                setResult(Activity.RESULT_OK, data)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
