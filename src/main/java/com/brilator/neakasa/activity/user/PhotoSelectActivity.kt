/*
 * Shows the files of one image folder as a three-column grid and returns the item the user picks
 * to the caller. The folder arrives as a serializable intent extra. Its files load asynchronously
 * through AlbumToolsQ on Android Q and later, or AlbumTool before that, and selectCallback hands
 * the results to the adapter on the UI thread. An item's done action finishes with RESULT_OK and
 * the chosen FileInfo, its preview action opens a reused ImgPreviewFragment dialog, and the
 * toolbar's navigation finishes with RESULT_CANCELED.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import androidx.core.net.toUri
import androidx.recyclerview.widget.GridLayoutManager
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.PhotoSelectAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.databinding.VideoSelectLayoutBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.neakasa.util.animator_lib.ScaleInBottomAnimator
import com.brilator.neakasa.util.file_selector.AlbumTool
import com.brilator.neakasa.util.file_selector.AlbumToolsQ
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.file_selector.ImageFolder
import com.brilator.neakasa.util.file_selector.SelectCallback
import com.brilator.neakasa.util.multi_language.Res

class PhotoSelectActivity : BaseActivity() {

    private lateinit var binding: VideoSelectLayoutBinding
    lateinit var adapter: PhotoSelectAdapter
    /**
     * Created on the first preview and reused for every later one.
     */
    private var previewFragment:ImgPreviewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            title = Res.string(R.string.select_photo)
        }
        binding.toolbar.setNavigationOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // The result intent carries the picked FileInfo under the key "FileInfo", where the caller
        // reads it. A preview of an item with no fileUri passes null, which showPreviewFragment
        // ignores.
        adapter = PhotoSelectAdapter(
            doneCallback = { pos, fileInfo ->
                val intent = Intent()
                intent.putExtra("FileInfo", fileInfo)
                setResult(RESULT_OK, intent)
                finish()
            },
            previewCallback = {
                showPreviewFragment(it?.fileUri?.toUri())
            }
        )

        // Items scale in from the bottom over 200 ms with an overshoot. Change animations are off,
        // so updating an existing item does not cross-fade it.
        val videoAnimator = ScaleInBottomAnimator()
        videoAnimator.addDuration = 200
        videoAnimator.supportsChangeAnimations = false
        videoAnimator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = videoAnimator
        binding.videoList.layoutManager = GridLayoutManager(this, 3)
        binding.videoList.adapter = adapter

        // If the extra is missing or is not an ImageFolder, nothing loads and the grid stays
        // empty.
        val folder = intent.getSerializableExtra("ImageFolder") as? ImageFolder
        folder?.apply {
            // Both loaders report to the same callback, so only the query path differs by OS
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AlbumToolsQ.get().findFolderAsync(this@PhotoSelectActivity, this, selectCallback)
            } else {
                AlbumTool.get().findFolderAsync(this@PhotoSelectActivity, this, selectCallback)
            }
        }
    }

    private fun showPreviewFragment(uri: Uri?) {
        uri?: return
        if (null == previewFragment) {
            previewFragment = ImgPreviewFragment()
        }
        // The dialog is shown only when removeAddedFragment returns true for the reused instance.
        if (!removeAddedFragment(previewFragment)) return
        // Non-cancelable, so back presses and outside taps do not dismiss the preview.
        previewFragment?.isCancelable = false
        previewFragment?.setFileUri(uri)
        showFragmentDialog(previewFragment)
    }

    /**
     * Property initializers run when the activity object is constructed, before onCreate, so this
     * callback already exists when the load starts. Results are posted through handler onto the UI
     * thread before the adapter is touched. If handler is null, the results are not shown.
     */
    private val selectCallback = object : SelectCallback() {
        override fun onVideoFinish(videos: List<FileInfo>?) {
            super.onVideoFinish(videos)
            handler?.runOnUi {
                if (null != videos) {
                    adapter.addPhotos(videos)
                }
            }
        }

        // Album and audio results are not used here. They only reach the base implementation.
        override fun onAlbumFinish(albums: MutableList<ImageFolder>?) {
            super.onAlbumFinish(albums)
        }

        override fun onAudioFinish(audios: MutableList<FileInfo>?) {
            super.onAudioFinish(audios)

        }

        // A finished folder load appends its childFiles to the grid.
        override fun onFolderFinish(folder: ImageFolder?) {
            super.onFolderFinish(folder)
            handler?.runOnUi {
                if (null != folder) {
                    adapter.addPhotos(folder.childFiles)
                }
            }
        }
    }


}
