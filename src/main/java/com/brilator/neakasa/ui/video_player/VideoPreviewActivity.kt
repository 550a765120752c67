/*
 * Plays one video full screen, either a local item passed as a FileInfo extra or a remote URL
 * passed as a string extra, and sizes the VideoView to fit the usable screen area. For a local
 * item with missing size or orientation, VideoInfoTool reads the metadata off the main thread,
 * judgeVideoRotation normalises it, and getVideoInfo lays out the view through changeVideoSize and
 * starts playback. Remote playback goes through configVideoView, which sends a custom User-Agent
 * and learns the size later from a surface callback. changeVideoSize reads shared fields (screen
 * size, video size, isNetworkVideo, nav bar height) again on every configuration change.
 */
package com.brilator.neakasa.ui.video_player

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
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.databinding.VideoPreviewActivityBinding
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.file_selector.VideoInfoTool
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 完全沉浸式，视频最大化展示，需要横向视频判断横向，竖着的视频判断竖向
 */
class VideoPreviewActivity : BaseActivity(), MediaController.onClickIsFullScreenListener {
    /**
     * 是否是网络视频  true：网络 false：本地
     */
    private var isNetworkVideo = false

    /**
     * Usable screen size, measured once in onCreate; screenHeight excludes the status and
     * navigation bars. onConfigurationChanged swaps the two values for landscape instead of
     * measuring again.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Displayed video size after rotation normalisation; for remote video it is filled in by the
     * surface-size callback.
     */
    private var videoHeight = 0
    private var videoWidth = 0

    /**
     * 默认没有虚拟导航栏
     */
    private var virtualBottomNavHeight = 0
    private var duration: Int? = 0
    lateinit var binding: VideoPreviewActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoPreviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // These must be measured before the synchronous getVideoInfo call below, because
        // changeVideoSize reads them. Example: a 2400 px screen with an 80 px status bar and a 120
        // px nav bar gives screenHeight 2200.
        virtualBottomNavHeight = StatusBarTool.getNavigationBarHeight(this)
        val statusBarHeight = StatusBarTool.getStatusBarHeight(this)
        screenWidth = DensityUtil.getScreenWidth(this)
        screenHeight = DensityUtil.getScreenHeight(this) - statusBarHeight - virtualBottomNavHeight
        val info = intent.getSerializableExtra("FileInfo") as? FileInfo
        if (info != null) {
            // Metadata is looked up only when both dimensions are zero or the orientation is
            // empty; a FileInfo with just one zero dimension and an orientation is used as it is.
            if ((info.videoHeight == 0 && info.videoWidth == 0) || TextUtils.isEmpty(
                    info.orientation
                )
            ) {
                // An existing file path is read directly; otherwise fileUri is parsed and read as
                // a Uri.
                if (!TextUtils.isEmpty(info.filePath) && File(info.filePath).exists()) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val fileInfo = withContext(Dispatchers.IO) {
                            VideoInfoTool.videoInfoJava(info.filePath, this@VideoPreviewActivity)
                        }
                        // On a null lookup result the original info is played unchanged, and
                        // getVideoInfo substitutes screen size for any zero dimension.
                        fileInfo?.let {
                            info.videoWidth = it.videoWidth
                            info.videoHeight = it.videoHeight
                            info.orientation = it.orientation
                            judgeVideoRotation(info)
                        }
                       getVideoInfo(info)
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val fileInfo = withContext(Dispatchers.IO) {
                            VideoInfoTool.getVideoInfo(Uri.parse(info.fileUri), this@VideoPreviewActivity)
                        }
                        fileInfo?.let {
                            info.videoWidth = it.videoWidth
                            info.videoHeight = it.videoHeight
                            info.orientation = it.orientation
                            judgeVideoRotation(info)
                        }
                        getVideoInfo(info)
                    }
                }
            } else {
                // Complete metadata is normalised and played at once, without a coroutine.
                judgeVideoRotation(info)
                getVideoInfo(info)
            }
        }
        
        val videoUrl = intent.getStringExtra("PreviewVideoURL")
        videoUrl?.let {
            // onCreate already runs on the main thread, so this block runs immediately.
            runOnUiThread {
                configVideoView(it)
            }
        }
    }

    /**
     * Normalises the stored size to how the video is displayed. "90" and "270" always swap, so
     * 1920x1080 becomes 1080x1920. "0" forces width <= height. Any other value, such as "180",
     * leaves the size untouched.
     */
    fun judgeVideoRotation(fileInfo: FileInfo) {
        if (!TextUtils.isEmpty(fileInfo.orientation)) {
            if (fileInfo.orientation == "90" || fileInfo.orientation == "270") {
                val temp = fileInfo.videoWidth
                fileInfo.videoWidth = fileInfo.videoHeight
                fileInfo.videoHeight = temp
            } else if (fileInfo.orientation == "0") {
                // Example: 1280x720 becomes 720x1280, while 720x1280 stays as it is.
                if (fileInfo.videoWidth > fileInfo.videoHeight) {
                    val temp = fileInfo.videoWidth
                    fileInfo.videoWidth = fileInfo.videoHeight
                    fileInfo.videoHeight = temp
                }
            }
        }
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // In portrait, back closes the screen; in landscape it first toggles back through the same
        // path as the controller's full-screen button.
        toolbar.setNavigationOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish()
            } else {
                setOnClickIsFullScreen()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The cast throws if the toolbar's parent is not a FrameLayout. The top margin keeps the
        // toolbar out from under the status bar.
        val layoutParams = toolbar.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = StatusBarTool.getStatusBarHeight(this)
        val mediaController = MediaController(this)
        // Full-screen clicks from the controller arrive in setOnClickIsFullScreen.
        mediaController.setClickIsFullScreenListener(this)
        binding.videoView.setMediaController(mediaController )
        binding.videoView.requestFocus()
    }


    /**
     * Hides the loading view, copies the size into fields and sizes the view, then starts local
     * playback from fileUri. A zero dimension falls back to the full screen size, not the reduced
     * screenHeight; for example, 0x0 on a 1080x2400 screen becomes 1080x2400.
     */
    fun getVideoInfo(fileUri: FileInfo?) {
        if (fileUri == null) {
            return
        }
        binding.loadingView.visibility = View.GONE
        videoWidth = fileUri.videoWidth
        videoHeight = fileUri.videoHeight
        if (videoWidth == 0) videoWidth = DensityUtil.getScreenWidth(this)
        if (videoHeight == 0) videoHeight = DensityUtil.getScreenHeight(this)
        changeVideoSize(screenWidth, screenHeight)
        // Marks the video as local, so the portrait branch of changeVideoSize uses the computed
        // size instead of WRAP_CONTENT.
        isNetworkVideo = false
        binding.videoView.setVideoURI(Uri.parse(fileUri.fileUri))
        binding.videoView.start()
    }

    /**
     * 配置VideoView
     *
     * @param videoUrl
     */
    private fun configVideoView(videoUrl: String?) {
        // Remote size is unknown up front, so the view wraps its content, centred in the
        // container.
        isNetworkVideo = true
        val videoParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
        binding.videoView.layoutParams = videoParams
        // The headers are passed along with the URI, so the request carries this User-Agent.
        val headers = HashMap<String, String>()
        headers["User-Agent"] =
            "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
        try {
            val uri = Uri.parse(videoUrl)
            binding.videoView.setVideoURI(uri, headers)
            binding.videoView.start()
            // When the surface reports a size, the loading view is hidden on the UI thread and the
            // size is stored. Layout is not recomputed here, so the stored size only takes effect
            // on the next configuration change.
            binding.videoView.setOnSurfaceSizeChange { videoWidth: Int, videoHeight: Int ->
                val handler = handler
                handler?.runOnUi { binding.loadingView.visibility = View.GONE }
                this@VideoPreviewActivity.videoWidth = videoWidth
                this@VideoPreviewActivity.videoHeight = videoHeight
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * 配置横竖屏VideoView 画面属性
     *
     * @param screenWidth  手机屏的宽
     * @param screenHeight 手机屏的高
     */
    private fun changeVideoSize(screenWidth: Int, screenHeight: Int) {
        // Shadowed so the fitted size can overwrite the incoming screen values.
        var screenWidth = screenWidth
        var screenHeight = screenHeight
        val videoParams: RelativeLayout.LayoutParams

        //手机横屏
        if (screenWidth > screenHeight) {
            // Landscape fitting scales the video to the screen height first and, if the width
            // overflows, to the width instead. Example: a 1600x1080 screen with 1920x800 video
            // gives 2592 px, which overflows, so the width ratio 0.833 yields 1600x666.
            val shWRatio = screenHeight * 1.0f / videoHeight
            val vWInShRatio = shWRatio * videoWidth
            //宽度超过全屏，缩小视频宽度，增加视频高度，以全屏的宽度为基准，视频才能完全显示
            if (vWInShRatio > screenWidth) {
                val swhRatio = screenWidth * 1.0f / videoWidth
                screenHeight = (videoHeight * swhRatio).toInt()
            } else {
                screenWidth = vWInShRatio.toInt()
            }
            val container = binding.container.layoutParams
            if (container is FrameLayout.LayoutParams) {
                // Landscape drops the nav-bar margin that the local portrait branch adds.
                container.bottomMargin = 0
                binding.container.layoutParams = container
            }
            videoParams =
                RelativeLayout.LayoutParams(screenWidth, screenHeight)
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
            binding.videoView.layoutParams = videoParams
            //手机竖屏
        } else {
            if (isNetworkVideo) {
                videoParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
                binding.videoView.layoutParams = videoParams
            } else {
                // Example on a 1080x2200 screen: 1920x1080 video scales by 0.5625 to 1080x607.
                // 720x1600 video scales by hRatio 1.375 to a width of 990, which fits, giving
                // 990x2200. 1080x1920 video gives a width of 1237, which overflows, so the height
                // becomes 1920 × wRatio 1.0 = 1920.
                val wRatio = screenWidth * 1.0f / videoWidth
                val hRatio = screenHeight * 1.0f / videoHeight
                //视频宽大于高，以手机屏的宽度为基准，缩小手机屏高度
                if (videoWidth >= videoHeight) {
                    screenWidth = (videoWidth * wRatio).toInt()
                    screenHeight = (videoHeight * wRatio).toInt()
                } else {
                    val hwRatio = (videoWidth * hRatio).toInt()
                    //手机框中的宽小于手机屏幕的宽，按照手机屏幕宽度，缩小高度
                    if (hwRatio <= screenWidth) {
                        screenWidth = hwRatio
                    } else {
                        screenHeight = (videoHeight * wRatio).toInt()
                    }
                }
                //虚拟导航状态栏占屏幕高度
                if (virtualBottomNavHeight > 0) {
                    val params = binding.container.layoutParams
                    if (params is FrameLayout.LayoutParams) {
                        params.bottomMargin = virtualBottomNavHeight
                        binding.container.layoutParams = params
                    }
                }
                videoParams =
                    RelativeLayout.LayoutParams(screenWidth, screenHeight)
                videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, binding.container.id)
                binding.videoView.layoutParams = videoParams
            }
        }
    }

    /**
     * Landscape reuses the portrait measurements swapped; for example, (1080, 2200) is passed as
     * (2200, 1080).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //竖屏
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeVideoSize(screenWidth, screenHeight)
        } else {   //横屏
            changeVideoSize(screenHeight, screenWidth)
        }
    }

    /**
     * 点击全屏切换横竖屏
     * 0：横屏    1：竖屏
     */
    override fun setOnClickIsFullScreen() {
        // Portrait requests landscape; any other orientation requests portrait. The size change is
        // applied in onConfigurationChanged when the activity receives it.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else {
            requestedOrientation = Configuration.ORIENTATION_PORTRAIT
        }
    }

}
