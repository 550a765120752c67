/*
 * Lets the user pick one photo, either by taking a new one with the camera or by browsing album
 * folders, and returns it to the caller as a serialized FileInfo under the "FileInfo" extra.
 * onCreate checks the read-media permission, builds a two-column grid and starts an asynchronous
 * album scan. The scan's callback fills the adapter on the UI thread. Tapping grid position 0 goes
 * through the camera permission launcher to openCamera, which stores a temporary Uri in
 * tmpPhotoUri for the capture result handler. Tapping any other cell opens PhotoSelectActivity
 * with that folder and forwards its result.
 */
package com.brilator.neakasa.activity.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.animation.OvershootInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.PhotoFolderSelectAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.databinding.VideoSelectLayoutBinding
import com.brilator.neakasa.util.PermissionTool
import com.brilator.neakasa.util.animator_lib.ScaleInBottomAnimator
import com.brilator.neakasa.util.file_selector.AlbumTool
import com.brilator.neakasa.util.file_selector.AlbumToolsQ
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.file_selector.ImageFolder
import com.brilator.neakasa.util.file_selector.SelectCallback
import com.brilator.neakasa.util.multi_language.Res
import java.io.Serializable

class PhotoFolderSelectActivity : BaseActivity() {

    lateinit var adapter: PhotoFolderSelectAdapter
    /**
     * Shared by openCamera and openCameraLauncher: it is set just before the capture intent is
     * launched, read when the result arrives, and cleared on a cancelled capture.
     */
    private var tmpPhotoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.title = Res.string(R.string.select_photo)
        }
        binding.toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Uses READ_MEDIA_IMAGES on Android 13 and later, and READ_EXTERNAL_STORAGE below that.
        // Permission is not requested here: when it is missing, the activity reports a cancel and
        // returns before any adapter or album query exists.
        if (ActivityCompat.checkSelfPermission(
                this,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES
                else android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // Position 0 is the camera entry; the other positions are album folders
        adapter =
            PhotoFolderSelectAdapter() { position, imageInfo ->
                if (position == 0) {
                    // When CAMERA is not yet granted, the permission launcher's callback decides
                    // whether openCamera runs.
                    if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        openCamera()
                    }
                } else {
                    val intent = Intent(
                        this@PhotoFolderSelectActivity,
                        PhotoSelectActivity::class.java
                    )
                    // PhotoSelectActivity's answer comes back through selectPhotoIntent, not
                    // directly to the caller.
                    intent.putExtra("ImageFolder", imageInfo as Serializable)
                    selectPhotoIntent.launch(intent)
                }
            }

        val animator = ScaleInBottomAnimator().apply {
            addDuration = 200
            supportsChangeAnimations = false
            interpolator = OvershootInterpolator()
        }
        binding.videoList.apply {
            itemAnimator = animator
            layoutManager = GridLayoutManager(this@PhotoFolderSelectActivity, 2)
            adapter = this@PhotoFolderSelectActivity.adapter
        }

        // API 29 and above uses AlbumToolsQ and older versions use AlbumTool. Both deliver their
        // results into selectCallback.
        if (Build.VERSION.SDK_INT >= 29) {
            AlbumToolsQ.get().findAlbumsAsync(this, selectCallback)
        } else {
            AlbumTool.get().findAlbumsAsync(this, selectCallback)
        }
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The Uri is created before launch so that EXTRA_OUTPUT tells the camera where to write
        // the image. The result handler therefore reads tmpPhotoUri and ignores the returned
        // intent's data.
        tmpPhotoUri = UriUtil.createTmpUri(this)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri)
        openCameraLauncher.launch(intent)

    }


    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openCamera()
            } else {
                // On denial, the toast appears only when PermissionTool.checkPermissionForbid
                // returns true for CAMERA; otherwise the denial is silent.
                if (PermissionTool.checkPermissionForbid(
                        this,
                        Manifest.permission.CAMERA
                    ) && PermissionTool.checkPermissionForbid(
                        this,
                        Manifest.permission.CAMERA
                    )
                ) {
                    showToast(Res.string(R.string.please_grant_camera_permission), 0)
                }
            }
        }

    /**
     * 打开相机
     */
    private val openCameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // If the capture succeeds but tmpPhotoUri is null, no result is set and the screen
                // stays open.
                if (tmpPhotoUri != null) {
                    val intent = Intent()
                    val imageInfo = FileInfo()
                    imageInfo.setFileUri(tmpPhotoUri.toString())
                    intent.putExtra("FileInfo", imageInfo as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                // The two-argument ContentResolver.delete exists only from API 30. On older
                // versions the Uri is just dropped and its entry is not removed.
                if (tmpPhotoUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    contentResolver.delete(tmpPhotoUri!!, null)
                }
                tmpPhotoUri = null
            }
        }

    private val selectCallback: SelectCallback = object : SelectCallback() {
        override fun onAlbumFinish(albums: MutableList<ImageFolder>?) {
            super.onAlbumFinish(albums)
            // findAlbumsAsync reports off the main thread, so the adapter update is posted to the
            // UI. If handler is null, the albums are never shown.
            handler?.runOnUi {
                albums?.let { adapter.addAlbums(it) }
            }
        }

        // The video, audio and folder callbacks only delegate to super; this screen uses album
        // results alone.
        override fun onVideoFinish(videos: MutableList<FileInfo>?) {
            super.onVideoFinish(videos)
        }

        override fun onAudioFinish(audios: MutableList<FileInfo>?) {
            super.onAudioFinish(audios)
        }

        override fun onFolderFinish(folder: ImageFolder?) {
            super.onFolderFinish(folder)
        }
    }
    /**
     * Assigned first thing in onCreate. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: VideoSelectLayoutBinding


    private val selectPhotoIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null && result.resultCode == Activity.RESULT_OK) {
                val imageInfo = result.data?.getSerializableExtra("FileInfo")
                if (imageInfo != null) {
                    val intent = Intent()
                    // If the extra is not a FileInfo, the safe cast yields null, and RESULT_OK is
                    // still returned with a null "FileInfo" extra.
                    intent.putExtra("FileInfo", (imageInfo as? FileInfo) as Serializable?)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
}
