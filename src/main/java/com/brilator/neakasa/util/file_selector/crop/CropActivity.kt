/*
 * Shows a CropFragment for the image URI in the launching intent's data and returns the cropped
 * image to the caller. onCreate sets up the window, then setTitle wires the exit and done buttons,
 * and initByIntent adds the fragment. The done button has the fragment write a PNG into the
 * external cache dir and returns that file's URI with RESULT_OK. Exit, or a missing URI, returns
 * RESULT_CANCELED. Output size comes from the "outputX"/"outputY" extras and falls back to 80% of
 * the screen width.
 */
package com.brilator.neakasa.util.file_selector.crop

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.brilator.neakasa.R
import com.brilator.neakasa.util.StatusBarTool
import java.io.File
import java.io.IOException

class CropActivity : FragmentActivity() {

    private var cropFragment: CropFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTheme(R.style.AppTheme)
        hideStatusBar()
        // Runs before setContentView so the right-in animation plays while the activity opens.
        overridePendingTransition(R.anim.right_in, R.anim.stay)
        setContentView(R.layout.image_picker_activity_crop)

        setTitle()
        initByIntent()
    }

    fun hideStatusBar() {
        val decorView: View = window.decorView
        StatusBarTool.setStatusColor(decorView, resources)

        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val actionBar = actionBar
        actionBar?.hide()
    }

    private fun initByIntent() {
        val uri = intent?.data
        // With no image URI there is nothing to crop, so the caller gets RESULT_CANCELED and no
        // fragment is added.
        if (uri == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val dm: DisplayMetrics = resources.displayMetrics
        val screenWidth = dm.widthPixels
        // Default square side. For example, a 1080 px wide screen gives 864.
        val _outWidth = (screenWidth * 0.8).toInt()
        var outputX = intent.getIntExtra("outputX", _outWidth)
        var outputY = intent.getIntExtra("outputY", _outWidth)
        // outputX and outputY become the fragment's cover width and height.
        this.cropFragment = CropFragment.newFragment(uri, outputX, outputY)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.mContainer, cropFragment!!).commit()
    }

    //标题处理
    fun setTitle() {
        //调整布局位置，以免被状态栏遮挡
        val button_box: ConstraintLayout = findViewById(R.id.button_box)
        val statusHeight = StatusBarTool.getStatusBarHeight(this)
        // The top margin is only applied when the parent gives FrameLayout params. Otherwise the
        // layout is left unchanged.
        val areaParam = button_box.layoutParams as? FrameLayout.LayoutParams
        areaParam?.topMargin = statusHeight
        areaParam?.let { button_box.layoutParams = it }

        val exit: ImageView = findViewById(R.id.exit_crop)
        exit.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        val done_iv: ImageView = findViewById(R.id.done_crop)
        done_iv.setOnClickListener {
            // The timestamp gives each press its own file name in the external cache dir.
            val mTempFile = File(externalCacheDir, "IMG_${System.currentTimeMillis()}.png")
            val mTempNewPath = mTempFile.absolutePath
            try {
                cropFragment?.crop(mTempNewPath)
                // If the fragment wrote no file, for example because no helper was set up, the
                // activity stays open with no result set.
                if (!mTempFile.exists()) return@setOnClickListener
                val intent = Intent()
                intent.data = Uri.fromFile(mTempFile)
                setResult(RESULT_OK, intent)
                finish()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

}
