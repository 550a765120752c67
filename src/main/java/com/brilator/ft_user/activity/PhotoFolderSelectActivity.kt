/*
 * Lets the user pick a photo, either by taking a new one with the system camera or by opening an
 * album folder and choosing a picture in it, and returns the choice to the caller as a FileInfo
 * extra named "FileInfo". onCreate requires read-media permission, builds a two-column grid whose
 * first item is the camera entry, and starts an asynchronous album query whose callback fills the
 * adapter. Camera capture goes through openCamera, which stores a temporary Uri in tmpPhotoUri
 * that openCameraLauncher later returns or deletes. Folder picks launch PhotoSelectActivity and
 * pass on its FileInfo.
 */
package com.brilator.ft_user.activity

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
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.file_selector.AlbumTool
import com.brilator.ft_common.activity.file_selector.AlbumToolsQ
import com.brilator.ft_common.activity.file_selector.ImageFolder
import com.brilator.ft_common.activity.file_selector.SelectCallback
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.PhotoFolderSelectAdapter
import com.brilator.ft_user.databinding.VideoSelectLayoutBinding

class PhotoFolderSelectActivity : BaseActivity(){

    /**
     * Target of the pending camera capture: set by openCamera, kept across recreation through
     * onSaveInstanceState, and read by openCameraLauncher.
     */
    private var tmpPhotoUri: Uri? = null

    private lateinit var binding: VideoSelectLayoutBinding

    lateinit var adapter: PhotoFolderSelectAdapter

    /**
     * Launched from the camera grid item. On grant it goes straight into openCamera, so the user
     * need not tap again. On denial it shows a toast only when
     * PermissionTool.checkPermissionForbid returns true for CAMERA.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()){
        if (it){
           openCamera()
        }else if (PermissionTool.checkPermissionForbid(this,Manifest.permission.CAMERA)){
            if (PermissionTool.checkPermissionForbid(this,Manifest.permission.CAMERA)) {
                showToast(Res.string(R.string.please_grant_camera_permission), 0)
            }
        }
    }

    /**
     * On success, wraps the string form of tmpPhotoUri in a FileInfo and finishes. If tmpPhotoUri
     * is null, nothing is returned and the page stays open.
     */
    private val openCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            tmpPhotoUri?.let { uri ->

                // 將拍攝的圖片 Uri 傳回給前一個頁面
                val resultIntent = Intent().apply {
                    val info = FileInfo()
                    info.fileUri = uri.toString()
                    putExtra("FileInfo",info)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                if (!isFinishing){
                    finishAfterTransition()
                }

            }
        } else{
            // On cancel or failure, the placeholder entry is removed. The two-argument
            // ContentResolver.delete used here exists only from Android 11 (API 30), so older
            // versions just drop the reference.
            if (tmpPhotoUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(tmpPhotoUri!!,null)
            }
            tmpPhotoUri = null
        }
    }

    /**
     * Only onAlbumFinish does work; the other overrides just call super.
     */
    private val selectCallback = object : SelectCallback(){

        override fun onVideoFinish(videos: List<FileInfo>?) {
            super.onVideoFinish(videos)
        }

        override fun onFolderFinish(folders: ImageFolder?) {
            super.onFolderFinish(folders)
        }

        override fun onAlbumFinish(albums: MutableList<ImageFolder>?) {
            super.onAlbumFinish(albums)
            // Adapter changes are posted to the UI thread through handler. If handler or albums is
            // null, nothing is added.
            handler?.runOnUi {
                albums?.let {
                    adapter.addAlbums(it)
                }
            }
        }

        override fun onAudioFinish(audios: List<FileInfo>?) {
            super.onAudioFinish(audios)
        }
    }

    /**
     * Returns the FileInfo chosen in PhotoSelectActivity as this activity's result. If the extra
     * is not a FileInfo, the cast yields null and a null extra is sent.
     */
    private val selectPhotoIntent =  registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data != null && result.resultCode == Activity.RESULT_OK){
            val fileInfo = result.data?.getSerializableExtra("FileInfo")
            fileInfo?.let {

                // 將選中的圖片 Uri 傳回給前一個頁面
                val resultIntent = Intent().apply {
                    putExtra("FileInfo",it as? FileInfo)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                if (!isFinishing){
                    finishAfterTransition()
                }
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target so that a result arriving after the activity was recreated
        // can still be returned or cleaned up.
        tmpPhotoUri = savedInstanceState?.getParcelable("tmpPhotoUri")

        // 初始化 ViewBinding
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setTitleRes(R.string.select_photo)
        binding.toolbar.setNavigationOnClickListener {
            // Taps that isDoubleClick reports as repeats are ignored, so the cancel path does not
            // run twice.
            if (it.isDoubleClick()) {
                return@setNavigationOnClickListener
            }
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing){
                finishAfterTransition()
            }
        }

        // Android 13 (API 33) and later check READ_MEDIA_IMAGES; older versions check
        // READ_EXTERNAL_STORAGE. The activity never requests this permission itself. Without it,
        // the activity cancels at once, and the adapter and album query below are never set up.
        if (ActivityCompat.checkSelfPermission(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing){
                finishAfterTransition()
            }
            return
        }

        // 第 0 项为拍照入口，其余为相册文件夹
        adapter = PhotoFolderSelectAdapter { position, imageFolder ->
            if (position == 0){
                // Without CAMERA, the request is launched, and openCamera runs later from
                // cameraPermissionLauncher if the user grants it.
                if (!hasPermissions(this,this, Manifest.permission.CAMERA)){
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    return@PhotoFolderSelectAdapter
                }
                openCamera()
            }else{
                val intent = Intent(this,PhotoSelectActivity::class.java).apply {
                    putExtra("ImageFolder",imageFolder)
                }
                selectPhotoIntent.launch(intent)
            }
        }

        // New grid items scale in from the bottom over 200 ms with an overshoot. Change animations
        // are off, so item updates are not animated.
        val animator = ScaleInBottomAnimator()
        animator.setAddDuration(200)
        animator.setSupportsChangeAnimations(false)
        animator.interpolator =  OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        binding.videoList.layoutManager = GridLayoutManager(this,2)
        binding.videoList.adapter = adapter

        // Android 10 (API 29) and later use AlbumToolsQ. Both tools report back through
        // selectCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 适用于 Android 10 及以上版本的代码
            AlbumToolsQ.get().findAlbumsAsync(this,selectCallback)
        } else {
            // 适用于 Android 9 及以下版本的代码
            AlbumTool.get().findAlbumsAsync(this,selectCallback)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("tmpPhotoUri", tmpPhotoUri)
    }

    private fun openCamera() {
        // 创建一个 Intent，用于启动系统的相机应用
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The Uri is stored in the field before launching because the camera result callback reads
        // it from there, not from the returned Intent.
        tmpPhotoUri = UriUtil.createTmpUri(this)

        // 设置图片保存的位置 Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri)

        openCameraLauncher.launch(intent)
    }

}
