/*
 * Lets the user pick a video from the device, or record a new one, and hands the chosen FileInfo
 * back to the calling screen as the activity result. The video query starts in onCreate and
 * reports back through selectCallback. The list is then passed to loadFilesThumbnail, which builds
 * a thumbnail for each video off the main thread and adds the videos to a three-column grid one by
 * one. Tapping a video returns it, unless it is too large. The recording item goes through
 * checkPermission, which asks for camera and then audio permission before launching the recorder,
 * whose result is passed on the same way.
 */
package com.brilator.ft_user.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.dormant_report.MediaRecorderCamera2Activity
import com.brilator.ft_common.activity.file_selector.AlbumTool
import com.brilator.ft_common.activity.file_selector.AlbumToolsQ
import com.brilator.ft_common.activity.file_selector.ImageFolder
import com.brilator.ft_common.activity.file_selector.SelectCallback
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.VideoSelectAdapter
import com.brilator.ft_user.databinding.VideoSelectLayoutBinding
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

class VideoSelectActivity : BaseActivity() {
    private lateinit var binding: VideoSelectLayoutBinding
    lateinit var adapter: VideoSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // A repeated tap is ignored, so the activity does not try to set the result or finish
            // twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            setResult(RESULT_CANCELED)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
        }
        binding.toolbar.setTitleRes(R.string.select_video)
        // A viewType of 0 starts the permission and recording flow. Any other viewType treats info
        // as a picked video. When info or its size is null, the size counts as 1, so the video
        // passes the size check.
        adapter = VideoSelectAdapter { viewType, info ->
            if (viewType == 0) {
                checkPermission()
            } else {
                // Videos larger than 150 MB are rejected
                if ((info?.size ?: 1L) > 153600 * 1024) {
                    ComDialog.Builder(this)
                        .setTitle(R.string.select_video)
                        .setMessage(R.string.video_is_too_large)
                        .setPositiveButton(R.string.confirm, null)
                        .create().show()
                } else {
                    val intent = Intent()
                    intent.putExtra("FileInfo", info)
                    setResult(RESULT_OK, intent)
                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                }
            }
        }
        val animator = ScaleInBottomAnimator()
        animator.addDuration = 200
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        // The grid has three columns. ScaleInBottomAnimator adds items with a 200 ms overshoot,
        // and change animations are turned off.
        binding.videoList.layoutManager = GridLayoutManager(this, 3)
        binding.videoList.adapter = adapter

        // On Q and newer the query goes through AlbumToolsQ. Older versions use AlbumTool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlbumToolsQ.get().findAllVideoAsync(this, selectCallback)
        } else AlbumTool.get().findAllVideoAsync(this, selectCallback)
    }

    /**
     * This property is set up when the activity is constructed, so it already exists when onCreate
     * passes it to the query. Only onVideoFinish adds behaviour; the other overrides just call
     * super.
     */
    private val selectCallback = object : SelectCallback() {
        override fun onAlbumFinish(albums: List<ImageFolder>?) {
            super.onAlbumFinish(albums)
        }

        override fun onVideoFinish(videos: List<FileInfo>?) {
            super.onVideoFinish(videos)
            // The result is posted to the UI through handler. If handler is null, the list is
            // dropped silently.
            handler?.runOnUi {
                if (videos != null) {
                    loadFilesThumbnail(videos)
                }
            }
        }

        override fun onFolderFinish(folder: ImageFolder?) {
            super.onFolderFinish(folder)
        }

        override fun onAudioFinish(audios: List<FileInfo>?) {
            super.onAudioFinish(audios)
        }
    }

    /**
     * The flow loads thumbnails in order, one at a time, on Dispatchers.IO and emits each wrapper
     * as soon as it is ready. The grid therefore fills in step by step instead of waiting for
     * every bitmap. A thumbnail that fails leaves cover null, and the video is still added.
     */
    fun loadFilesThumbnail(videoFiles: List<FileInfo>) {
        lifecycleScope.launch(Dispatchers.Main) {
            flow {
                videoFiles.forEach {
                    val fileInfoWrapper = FileInfoWrapper(it, null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileInfoWrapper.cover = withContext(Dispatchers.IO) {
                            getBitmapAboveQ(it)
                        }
                    } else {
                        fileInfoWrapper.cover = withContext(Dispatchers.IO) {
                            getBitmapBelowQ(it)
                        }
                    }
                    emit(fileInfoWrapper)
                }
            }.collect {
                handler?.runOnUi {
                    adapter.addVideoFile(it)
                }
            }
        }
    }

    /**
     * Asks the content resolver for a 120x120 thumbnail of fileUri. An IOException gives null.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    suspend fun getBitmapAboveQ(fileInfo: FileInfo): Bitmap? {
        var ret: Bitmap? = null
        try {
            ret = contentResolver.loadThumbnail(
                Uri.parse(fileInfo.fileUri),
                Size(120, 120),
                null
            )
        } catch (e: IOException) {
        }
        return ret
    }

    /**
     * Looks up the MICRO_KIND thumbnail by fileId. If the conversion to Long or the lookup throws
     * any RuntimeException, the result is null.
     */
    @Suppress("DEPRECATION")
    suspend fun getBitmapBelowQ(fileInfo: FileInfo): Bitmap? {
        var ret: Bitmap? = null
        try {
            ret = MediaStore.Video.Thumbnails.getThumbnail(
                contentResolver,
                fileInfo.fileId.toLong(), MediaStore.Video.Thumbnails.MICRO_KIND, null
            )
        } catch (e: RuntimeException) {
        }
        return ret
    }

    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * Activity Result API requires. A missing FileInfo extra leaves this screen open. A value that
     * is not a FileInfo is passed on as null.
     */
    private val videoRecordIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.data != null && it.resultCode == RESULT_OK) {
                val serializableExtra =
                    it?.data?.getSerializableExtra("FileInfo") ?: return@registerForActivityResult
                val intent = Intent()
                intent.putExtra("FileInfo", serializableExtra as? FileInfo)
                setResult(RESULT_OK, intent)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }

    /**
     * A grant calls checkPermission again, which moves on to the audio check. A denial shows the
     * toast only when checkPermissionForbid returns true.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) checkPermission()
            else if (PermissionTool.checkPermissionForbid(this, Manifest.permission.CAMERA))
                showToast(Res.string(R.string.please_grant_camera_permission), Toast.LENGTH_SHORT)
        }

    /**
     * A grant calls checkPermission again, which now reaches the recorder launch.
     */
    private val recordPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) checkPermission()
            else if (PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            ) showToast(Res.string(R.string.please_grant_record_audio_permission), Toast.LENGTH_SHORT)
        }

    /**
     * Requests at most one permission per call, and the launcher callbacks call back in. Example:
     * with neither permission held, the first call asks for CAMERA. Granting it asks for
     * RECORD_AUDIO, and granting that starts MediaRecorderCamera2Activity.
     */
    private fun checkPermission() {
        if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        if (!hasPermissions(this, this, Manifest.permission.RECORD_AUDIO)) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        val recordIntent = Intent(this, MediaRecorderCamera2Activity::class.java)
        videoRecordIntent.launch(recordIntent)
    }
}
