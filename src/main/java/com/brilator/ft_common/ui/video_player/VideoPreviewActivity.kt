/*
 * Plays a local or network video in a view sized to fit the usable screen while keeping the
 * video's aspect ratio. onCreate measures the screen minus the status and navigation bars and
 * reads a FileInfo extra. If that extra lacks dimensions or orientation, they are probed on the IO
 * dispatcher before rotation is applied and getVideoInfo copies the size, calls changeVideoSize
 * and starts playback. A "PreviewVideoURL" extra instead streams with a fixed User-Agent header
 * and resizes each time the surface reports a size. The toolbar and the MediaController listener
 * both flip requestedOrientation, and onConfigurationChanged then re-runs the sizing.
 */
package com.brilator.ft_common.ui.video_player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_common.R
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.databinding.VideoPreviewActivityBinding
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPreviewActivity : BaseActivity(), MediaController.onClickIsFullScreenListener {
    private lateinit var binding: VideoPreviewActivityBinding
    private var duration: Int? = 0
    /**
     * Video dimensions that changeVideoSize divides by; getVideoInfo or the surface-size callback
     * sets them.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Measured once in onCreate in portrait order, then passed swapped when the device is in
     * landscape.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Becomes the container's bottom margin when the fit is done in portrait order.
     */
    private var virtualBottomNavHeight: Int = 0
    private var  isNetworkVideo = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VideoPreviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after setContentView so findViewById can locate the toolbar and binding.videoView
        // exists for the controller.
        initViews()
        virtualBottomNavHeight = StatusBarTool.getNavigationBarHeight(this@VideoPreviewActivity)
        val statusBarHeight: Int = StatusBarTool.getStatusBarHeight(this)
        screenWidth = DensityUtil.getScreenWidth(this)
        // For example, a 2340 px screen with an 80 px status bar and a 130 px navigation bar
        // leaves 2130.
        screenHeight = DensityUtil.getScreenHeight(this) - statusBarHeight - virtualBottomNavHeight
        val fileInfo: FileInfo? = intent.getSerializableExtra("FileInfo") as? FileInfo
        if (fileInfo != null) {
            // Probing happens only when both dimensions are zero or orientation is empty;
            // otherwise the stored values are used directly.
            if ((fileInfo.videoHeight == 0 && fileInfo.videoWidth == 0)
                || TextUtils.isEmpty(fileInfo.orientation)){
                // An existing local file is probed by path; otherwise the probe falls back to
                // parsing fileUri.
                if (!TextUtils.isEmpty(fileInfo.filePath) && File(fileInfo.filePath).exists()){
                    lifecycleScope.launch(Dispatchers.Main) {
                        val videoInfo = withContext(Dispatchers.IO) {
                            VideoInfoTool.videoInfoJava(
                                fileInfo.filePath,
                                this@VideoPreviewActivity
                            )
                        }
                        // A null probe result leaves fileInfo unchanged, and getVideoInfo still
                        // runs using its screen-size fallback.
                        if (videoInfo != null) {
                            fileInfo.videoWidth = videoInfo.videoWidth
                            fileInfo.videoHeight = videoInfo.videoHeight
                            fileInfo.orientation = videoInfo.orientation
                            // The swap must come before getVideoInfo copies the dimensions into
                            // the fields.
                            judgeVideoRotation(fileInfo)
                        }
                        getVideoInfo(fileInfo = fileInfo)
                    }
                }else{
                    lifecycleScope.launch(Dispatchers.Main) {
                        val videoInfo = withContext(Dispatchers.IO) {
                            VideoInfoTool.getVideoInfo(
                                Uri.parse(fileInfo.fileUri),
                                this@VideoPreviewActivity
                            )
                        }
                        if (videoInfo != null) {
                            fileInfo.videoWidth = videoInfo.videoWidth
                            fileInfo.videoHeight = videoInfo.videoHeight
                            fileInfo.orientation = videoInfo.orientation
                            judgeVideoRotation(fileInfo)
                        }
                        getVideoInfo(fileInfo = fileInfo)
                    }
                }
            }else {
                judgeVideoRotation(fileInfo)
                getVideoInfo(fileInfo = fileInfo)
            }

        }
        // This check does not depend on the FileInfo branch, so both extras would each configure
        // the same videoView.
        val networkVideoURL: String? = intent.getStringExtra("PreviewVideoURL")
        if (networkVideoURL != null) {
            runOnUiThread(Runnable { configVideoView(networkVideoURL) })
        }
    }

    /**
     * Only orientation "90" or "270" swaps width and height. This must run before getVideoInfo, which
     * copies the dimensions into the size fields.
     */
    fun judgeVideoRotation(fileInfo: FileInfo){
        // Example: 1920x1080 with orientation "90" becomes 1080x1920, so a rotated recording is
        // sized as portrait.
        if (!TextUtils.isEmpty(fileInfo.orientation) && (fileInfo.orientation == "90" || fileInfo.orientation == "270")){
            val videoWidth = fileInfo.videoWidth
            fileInfo.videoWidth = fileInfo.videoHeight
            fileInfo.videoHeight = videoWidth
        }
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            // In portrait the back arrow closes the screen, but in landscape it first returns to
            // portrait.
            if (resources.configuration.orientation
                == Configuration.ORIENTATION_PORTRAIT) {
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }else{
                setOnClickIsFullScreen()
            }
        })
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        // The cast requires the toolbar's parent to be a FrameLayout, and the margin keeps the
        // toolbar below the status bar.
        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = StatusBarTool.getStatusBarHeight(this)
        // Registering the activity as listener routes the controller's full-screen action to
        // setOnClickIsFullScreen.
        val mediaController = MediaController(this)
        mediaController.setClickIsFullScreenListener(this)
        binding.videoView.setMediaController(mediaController)
        binding.videoView.requestFocus()
    }


    fun getVideoInfo(fileInfo: FileInfo?) {
        if (fileInfo == null) {
            return
        }
        binding.loadingView.visibility = View.GONE
        videoWidth = fileInfo.videoWidth
        videoHeight = fileInfo.videoHeight
        // Zero dimensions are replaced with the raw screen size, without the bar heights removed,
        // so changeVideoSize never divides by zero.
        if (videoWidth == 0) {
            videoWidth = DensityUtil.getScreenWidth(this)
        }
        if (videoHeight == 0) {
            videoHeight = DensityUtil.getScreenHeight(this)
        }
        // Portrait-order screen dimensions are always passed here, whatever the current
        // orientation.
        changeVideoSize(screenWidth, screenHeight)
        isNetworkVideo = false
        binding.videoView.setVideoURI(Uri.parse(fileInfo.fileUri))
        binding.videoView.start()
    }


    private fun configVideoView(videoUrl: String) {
        isNetworkVideo = true
        // The view is wrap-content and centered until the surface reports the stream's real size.
        val lpn = (RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        lpn.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
        binding.videoView.layoutParams = (lpn)
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] =
            "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
        try {
            val uri = Uri.parse(videoUrl)
            binding.videoView.setVideoURI(uri, headers)
            binding.videoView.start()
            // For streams, this callback supplies the dimensions, and each reported size resizes
            // the view; the loading view is hidden through handler on the UI thread.
            binding.videoView.setOnSurfaceSizeChange { w, h ->
                handler?.runOnUi {
                    binding.loadingView.visibility = View.GONE
                }
                videoWidth = w
                videoHeight = h
                changeVideoSize(screenWidth, screenHeight) }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun changeVideoSize(width: Int, height: Int) {

        // Landscape fit first matches the height. Example: area 2130x1080 with a 1920x1080 video
        // gives ratio 1.0 and a scaled width of 1920, which fits, so the layout is 1920x1080.
        if (width > height){
            //videoHeightRatio*videoHeight = height
            val videoHeightRatio = height * 1.0F/videoHeight
            //videoHeightRatio*videoWidth = scaledWidth

            val scaledWidth = videoWidth *videoHeightRatio
            var layoutWidth = width
            var layoutHeight = height
            // If the height-matched width overflows, the full width is used and the height shrinks
            // by the width ratio instead.
            if (scaledWidth > width){
                val videoWidthRatio = width * 1.0F / videoWidth
                layoutHeight = (videoHeight * videoWidthRatio).toInt()
            }else{
                layoutWidth = scaledWidth.toInt()
            }

            // 屏幕设置
            val bannerParams = binding.container.layoutParams
            if (bannerParams is FrameLayout.LayoutParams) {
                // In landscape the container's bottom margin is reset to 0, undoing the
                // navigation-bar margin set by the portrait branch.
                bannerParams.bottomMargin = 0
                binding.container.layoutParams = bannerParams
            }

            val lp = RelativeLayout.LayoutParams(layoutWidth, layoutHeight)
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
            binding.videoView.layoutParams = lp
        }else{
            //最大宽高分别/视频宽高
            val videoWidthRatio = width * 1.0f / videoWidth
            val videoHeightRatio = height * 1.0f / videoHeight
            var layoutWidth = width
            var layoutHeight = height

            // A tall video is fitted to the height unless that overflows. Example: area 1080x2130
            // with a 1080x1920 video gives a width of 1198, which is over 1080, so the layout
            // becomes 1080x1920.
            if (videoWidth < videoHeight) {
                if ((videoWidth * videoHeightRatio).toInt() <= width) {
                    layoutWidth = (videoWidth * videoHeightRatio).toInt()
                } else {
                    layoutHeight = (videoHeight * videoWidthRatio).toInt()
                }
            } else {
                // A wide or square video is fitted to the width. Example: 1920x1080 in a width of
                // 1080 gives a ratio of 0.5625, so the layout is 1080x607.
                layoutWidth = (videoWidth * videoWidthRatio).toInt()
                layoutHeight = (videoHeight * videoWidthRatio).toInt()
            }
            if (virtualBottomNavHeight > 0) {
                val bannerParams = binding.container.layoutParams
                if (bannerParams is FrameLayout.LayoutParams) {
                    bannerParams.bottomMargin = virtualBottomNavHeight
                    binding.container.layoutParams = bannerParams
                }
            }
            val lp = RelativeLayout.LayoutParams(layoutWidth, layoutHeight)
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
            binding.videoView.layoutParams = lp
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The current orientation is read here; in landscape screenHeight is passed as the width,
        // so the first branch of changeVideoSize runs.
        if (resources.configuration.orientation
            == Configuration.ORIENTATION_PORTRAIT){
            changeVideoSize(screenWidth,screenHeight)
        }else{
            changeVideoSize(screenHeight,screenWidth)
        }
    }

    override fun setOnClickIsFullScreen() {
        // Each call toggles between forced landscape and forced portrait, which triggers
        // onConfigurationChanged to resize the view.
        if (resources.configuration.orientation
            == Configuration.ORIENTATION_PORTRAIT){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
