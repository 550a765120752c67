/*
 * Shows device videos in a three-column grid and returns the chosen one, or a newly recorded one,
 * to the caller as a "FileInfo" extra. onCreate sets up the adapter and starts an asynchronous
 * video query picked by API level. The callback's onVideoFinish passes the list to
 * loadFilesThumbnail, which loads thumbnails off the main thread and adds entries to the adapter
 * one by one. Tapping position 0 asks for camera and then audio permission before launching the
 * recorder, and each grant re-enters checkPermission to move the chain one step forward.
 */
package com.brilator.neakasa.activity.user

import android.Manifest
import android.content.ContentResolver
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.brilator.neakasa.activity.home.dormant_report.MediaRecorderCamera2Activity
import com.brilator.neakasa.adapter.VideoSelectAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.databinding.VideoSelectLayoutBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.util.PermissionTool
import com.brilator.neakasa.util.animator_lib.ScaleInBottomAnimator
import com.brilator.neakasa.util.file_selector.AlbumTool
import com.brilator.neakasa.util.file_selector.AlbumToolsQ
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.file_selector.ImageFolder
import com.brilator.neakasa.util.file_selector.SelectCallback
import com.brilator.neakasa.util.multi_language.Res
import java.io.IOException
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class VideoSelectActivity : BaseActivity() {
    private lateinit var binding: VideoSelectLayoutBinding
    lateinit var adapter: VideoSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Result code 0 is the value of RESULT_CANCELED, so the caller sees a cancellation
            // with no data.
            setResult(0)
            finish()
        }
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.title = Res.string(com.brilator.neakasa.R.string.select_video)
        }
        // Position 0 starts the recording path instead of selecting a file; every other position
        // treats info as the picked video.
        adapter = VideoSelectAdapter { position, info ->
            when (position) {
                0 -> {
                    checkPermission()
                }
                else -> {
                    // The limit is 1024*1024*150 = 157,286,400 bytes; a 200 MiB file (209,715,200
                    // bytes) shows the dialog, while a null info or size counts as 1 byte and
                    // passes.
                    val videoSize = info?.size ?: 1
                    if (videoSize > (1024 * 1024 * 150)) {
                        ComDialog.Builder(this)
                            .setTitle(Res.string(com.brilator.neakasa.R.string.select_video))
                            .setMessage(Res.string(com.brilator.neakasa.R.string.video_is_too_large))
                            .setPositiveButton(
                                Res.string(com.brilator.neakasa.R.string.confirm),
                                null
                            )
                            .create().show()
                        // This returns only from the click lambda, so the activity stays open for
                        // another choice.
                        return@VideoSelectAdapter
                    }
                    val result = Intent()
                    // The cast selects the Serializable overload of putExtra; the "FileInfo" key
                    // matches the one used on the recording path.
                    result.putExtra("FileInfo", info as Serializable?)
                    setResult(RESULT_OK, result)
                    finish()
                }
            }
        }
        // New grid items scale in from the bottom over 200 ms with an overshoot; turning off
        // change animations stops the cross-fade when an item is rebound.
        val animator = ScaleInBottomAnimator()
        animator.addDuration = 200
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        binding.videoList.layoutManager = GridLayoutManager(this, 3)
        binding.videoList.adapter = adapter
        // Both branches report to the same selectCallback, so the rest of the flow does not depend
        // on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlbumToolsQ.get().findAllVideoAsync(this, selectCallback)
        } else {
            AlbumTool.get().findAllVideoAsync(this, selectCallback)
        }
    }

    /**
     * Only onVideoFinish acts on its result; the other overrides just defer to the base class.
     */
    private val selectCallback: SelectCallback = object : SelectCallback() {
        override fun onAlbumFinish(albumList: List<ImageFolder>?) {
            super.onAlbumFinish(albumList)
        }

        override fun onFolderFinish(folder: ImageFolder?) {
            super.onFolderFinish(folder)
        }

        override fun onVideoFinish(videoList: List<FileInfo>?) {
            super.onVideoFinish(videoList)
            // If handler is null, the list is dropped and the grid stays empty.
            handler?.runOnUi {
                videoList?.let { files ->
                    loadFilesThumbnail(files)
                }
            }
        }

        override fun onAudioFinish(audioList: List<FileInfo>?) {
            super.onAudioFinish(audioList)
        }
    }

    /**
     * The coroutine is tied to lifecycleScope and is cancelled when the activity is destroyed. The
     * flow emits one wrapper per file in list order, and the next thumbnail loads only after the
     * previous item is collected, so the grid fills progressively. A cover stays null whenever its
     * thumbnail could not be loaded.
     */
    private fun loadFilesThumbnail(videoFiles: List<FileInfo>) {
        lifecycleScope.launch(Dispatchers.Main) {
            flow {
               for(file in videoFiles){
                   val f = FileInfoWrapper(file, null)
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                       f.cover = withContext(Dispatchers.IO){
                           getBitmapAboveQ(file)
                       }
                   } else {
                       f.cover = withContext(Dispatchers.IO){
                           getBitmapBelowQ(file)
                       }
                   }
                   emit(f)
               }
            }.collect{
                handler?.runOnUi {
                    adapter.addVideoFile(it)
                }
            }
        }
    }

    /**
     * Builds a 120x120 thumbnail from the content Uri stored in fileUri with
     * ContentResolver.loadThumbnail, which exists from API 29. The continuation is resumed before
     * the block returns, so the work runs on the caller's dispatcher, which is IO here. An
     * IOException yields null.
     */
    suspend fun getBitmapAboveQ(
        fileInfo: FileInfo
    ):Bitmap? = suspendCancellableCoroutine { continuation ->
        var thumb: Bitmap? = null
        try {
            val mCr: ContentResolver = contentResolver
            val mCover: Uri = Uri.parse(fileInfo.fileUri)
            val mSize = Size(120, 120)
            thumb = mCr.loadThumbnail(mCover, mSize, null)
        } catch (e: IOException) {
            // no thumbnail available
        }
        // The null argument means no extra cleanup runs if the coroutine is cancelled.
        continuation.resume(thumb, null)
    }

    /**
     * On older releases the thumbnail is looked up by the row id in fileId using the MICRO_KIND
     * size, and any RuntimeException yields null.
     */
    private suspend fun getBitmapBelowQ(
        fileInfo: FileInfo
    ):Bitmap? = suspendCancellableCoroutine { continuation ->
        var thumb: Bitmap? = null
        try {
            val mCr: ContentResolver = contentResolver
            thumb = MediaStore.Video.Thumbnails.getThumbnail(
                mCr,
                fileInfo.fileId,
                MediaStore.Video.Thumbnails.MICRO_KIND,
                null
            )
        } catch (e: RuntimeException) {
            // no thumbnail available
        }
        continuation.resume(thumb, null)
    }

    /**
     * Camera is checked before audio, and the recorder opens only when both are held. A denial
     * ends the chain until the user taps position 0 again.
     */
    private fun checkPermission() {
        if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            if (!hasPermissions(this, this, Manifest.permission.RECORD_AUDIO)) {
                recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            } else {
                val intent = Intent(this, MediaRecorderCamera2Activity::class.java)
                videoRecordIntent.launch(intent)
            }
        }
    }

    /**
     * These launchers are field initializers, so they are registered before the activity starts,
     * as the Activity Result API requires.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult<String, Boolean>(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            if (granted) {
                checkPermission()
            } else {
                // A toast appears only when PermissionTool reports the permission as forbidden;
                // any other denial is silent.
                val cameraForbid: Boolean =
                    PermissionTool.checkPermissionForbid(this, Manifest.permission.CAMERA)
                if (cameraForbid) {
                    showToast(Res.string(com.brilator.neakasa.R.string.please_grant_camera_permission), Toast.LENGTH_SHORT)
                }
            }
        }
    private val recordPermissionLauncher =
        registerForActivityResult<String, Boolean>(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            if (granted) {
                checkPermission()
            } else {
                val recordForbid: Boolean =
                    PermissionTool.checkPermissionForbid(this, Manifest.permission.RECORD_AUDIO)
                if (recordForbid) {
                    showToast(Res.string(com.brilator.neakasa.R.string.please_grant_record_audio_permission), Toast.LENGTH_SHORT)
                }
            }
        }

    /**
     * The recorder reports its file under the same "FileInfo" key and is forwarded only for
     * RESULT_OK with data. If the extra is missing, the picker stays open. If it is not a
     * FileInfo, the safe cast forwards a null extra.
     */
    private val videoRecordIntent: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data: Intent? = result.data
        val resultCode: Int = result.resultCode
        if (data != null && resultCode == RESULT_OK) {
            val serializableExtra: Serializable? = data.getSerializableExtra("FileInfo")
            serializableExtra?.let {
                val intent = Intent()
                intent.putExtra("FileInfo", it as? FileInfo)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
