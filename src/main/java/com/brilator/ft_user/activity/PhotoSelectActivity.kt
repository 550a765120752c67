/*
 * Shows a three-column grid of images from the folder passed in the "ImageFolder" extra, and
 * returns the tapped item to the caller. onCreate sets up the toolbar, adapter and item animator,
 * then starts an asynchronous folder scan. The scan uses AlbumToolsQ on API 29 and above and
 * AlbumTool below. Results come back through selectCallback, which posts them to the UI thread and
 * adds them to the adapter. Tapping an item finishes with RESULT_OK and a "FileInfo" extra, while
 * the second adapter callback opens a preview dialog instead.
 */
package com.brilator.ft_user.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.file_selector.AlbumTool
import com.brilator.ft_common.activity.file_selector.AlbumToolsQ
import com.brilator.ft_common.activity.file_selector.ImageFolder
import com.brilator.ft_common.activity.file_selector.SelectCallback
import com.brilator.ft_common.fragment.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_user.adapter.PhotoSelectAdapter
import com.brilator.ft_user.databinding.VideoSelectLayoutBinding

class PhotoSelectActivity : BaseActivity() {
    private lateinit var binding: VideoSelectLayoutBinding
    lateinit var adapter: PhotoSelectAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.select_photo)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // Back navigation returns RESULT_CANCELED with no intent, so the caller receives no
            // "FileInfo" extra.
            setResult(RESULT_CANCELED)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        // The first lambda handles selection and ignores its first argument; the second lambda
        // turns the item's fileUri string into a Uri for the preview.
        adapter = PhotoSelectAdapter({_, fileInfo ->
            val intent = Intent()
            intent.putExtra("FileInfo", fileInfo)
            setResult(RESULT_OK, intent)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }, { fileInfo ->
            showPreviewFragment(fileInfo?.fileUri?.let { Uri.parse(it) })
        })
        val animator = ScaleInBottomAnimator()
        animator.setAddDuration(200)
        animator.setSupportsChangeAnimations(false)
        animator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        binding.videoList.layoutManager = GridLayoutManager(this, 3)
        binding.videoList.adapter = adapter
        // Without a folder extra, or with one of another type, no scan starts and the grid stays
        // empty.
        val imageFolder = intent.getSerializableExtra("ImageFolder") as? ImageFolder
        if (imageFolder != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                AlbumToolsQ.get().findFolderAsync(this, imageFolder, selectCallback)
            } else {
                AlbumTool.get().findFolderAsync(this, imageFolder, selectCallback)
            }
        }
    }

    /**
     * Created on the first preview and then reused, so later previews show the same dialog
     * instance with a new URI.
     */
    private var previewFragment: ImgPreviewFragment? = null

    private fun showPreviewFragment(uri: Uri?) {
        if (uri == null) return
        if (previewFragment == null) {
            previewFragment = ImgPreviewFragment()
        }
        // If removeAddedFragment returns false, the method stops here and nothing is shown.
        if (!removeAddedFragment(previewFragment)) {
            return
        }
        previewFragment?.run {
            isCancelable = false
            setFileUri(uri)
        }
        showFragmentDialog(previewFragment)
    }

    private val selectCallback = object : SelectCallback() {
        override fun onAlbumFinish(albums: MutableList<ImageFolder>?) {
            super.onAlbumFinish(albums)
        }

        override fun onVideoFinish(videos: MutableList<FileInfo>?) {
            super.onVideoFinish(videos)
            // Adapter updates go through handler onto the UI thread, and nothing is added if
            // handler is null.
            handler?.runOnUi {
                videos?.run {
                    this@PhotoSelectActivity.adapter.addPhotos(this)
                }
            }
        }

        override fun onAudioFinish(audios: MutableList<FileInfo>?) {
            super.onAudioFinish(audios)
        }

        // Handles the result of the findFolderAsync call in onCreate and adds the folder's
        // childFiles to the grid.
        override fun onFolderFinish(folder: ImageFolder?) {
            super.onFolderFinish(folder)
            handler?.runOnUi {
                folder?.run {
                    this@PhotoSelectActivity.adapter.addPhotos(this.childFiles)
                }
            }
        }
    }
}
