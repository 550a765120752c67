/*
 * Shows the device's photos and videos in a four-column grid and returns the picked FileInfo list
 * to the caller. Items are loaded 32 per page from a media finder chosen by Android version. The
 * refresh and load-more listeners set pageNo and isRefresh, then call pullData. The query's
 * selectCallback hands the results to the adapter through addPhotos or appendPhotos, depending on
 * isRefresh. Each selection change from the adapter is stored in selectCount and rebuilds the Done
 * menu item. Tapping an item previews an image in a reused dialog fragment, or a video in a
 * separate activity.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.animation.OvershootInterpolator

import androidx.recyclerview.widget.GridLayoutManager

import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.MediaSelectAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.databinding.VideoSelectLayoutBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.neakasa.ui.video_player.VideoPreviewActivity
import com.brilator.neakasa.util.animator_lib.ScaleInBottomAnimator
import com.brilator.neakasa.util.file_selector.AlbumTool
import com.brilator.neakasa.util.file_selector.AlbumToolsQ
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.file_selector.ImageFolder
import com.brilator.neakasa.util.file_selector.SelectCallback
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper

import java.io.IOException
import java.io.Serializable

import kotlinx.coroutines.suspendCancellableCoroutine

class MediaSelectActivity : BaseActivity() {

    private lateinit var binding: VideoSelectLayoutBinding
    /**
     * Zero-based page index passed to the media finder; a refresh resets it to 0 and each
     * load-more adds 1, so the third request asks for page 2.
     */
    private var pageNo = 0
    private var maxCount = 0
    private lateinit var adapter: MediaSelectAdapter
    /**
     * Written only by the adapter's onSelectFile callback; both the Done title and the guard in
     * onOptionsItemSelected read it.
     */
    private var selectCount = 0 // 选中的数量
    private var previewFragment: ImgPreviewFragment? = null
    /**
     * Set before every pullData call so that the asynchronous onMediaFinish knows whether to hand
     * results to addPhotos or appendPhotos, and which indicator to stop.
     */
    var isRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra leaves the limit at 0, which is passed unchanged to the adapter and
        // shown in the Done title.
        maxCount = intent.getIntExtra("SelectMediaMax", 0)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.let {
            it.setNavigationOnClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.title = Res.string(R.string.photo_or_video)
        }

        // After the adapter reports a new selection count, invalidateOptionsMenu makes
        // onPrepareOptionsMenu rebuild the Done title with it.
        adapter = MediaSelectAdapter(maxCount, onSelectFile = {
            selectCount = it
            invalidateOptionsMenu()
        }, onReachMax = {
            showSnack(Res.string(R.string.reach_max_number))
        }, onPreviewMedia = { _, item ->
            val uri = if (item.getFileUri() == null) null else Uri.parse(item.getFileUri())
            val mediaType = UriUtil.getFileType(this, uri)
            if (mediaType?.startsWith("image") == true) {
                // Preview routing relies on the MIME-like type from UriUtil; a type that is
                // neither image nor video, or a null type, opens nothing.
                showPreviewFragment(uri)
            } else if (mediaType?.startsWith("video") == true) {
                val intent = Intent(this, VideoPreviewActivity::class.java)
                intent.putExtra("FileInfo", item)
                startActivity(intent)
            }
        })

        val animator = ScaleInBottomAnimator()
        animator.addDuration = 200L
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        binding.videoList.layoutManager = GridLayoutManager(this, 4)
        binding.videoList.adapter = adapter

        // Matches the page size of 32 used in pullData.
        binding.refreshLayout.triggerLoadMoreNum = 32
        binding.refreshLayout.setOnLoadListener {
            isRefresh = false
            pageNo += 1
            pullData()
        }
        binding.refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageNo = 0
            pullData()
        }

        // 初始化时刷新
        isRefresh = true
        // The first load runs as a refresh of page 0, so its results go through addPhotos.
        pullData()
    }

    /**
     * Of these overrides, only onMediaFinish adds behaviour; the others just call super.
     */
    private val selectCallback: SelectCallback =
        object : SelectCallback() {
            override fun onFolderFinish(folder: ImageFolder) {
                super.onFolderFinish(folder)
            }

            override fun onAlbumFinish(albums: MutableList<ImageFolder>) {
                super.onAlbumFinish(albums)
            }

            override fun onVideoFinish(videos: MutableList<FileInfo>) {
                super.onVideoFinish(videos)
            }

            override fun onAudioFinish(audios: MutableList<FileInfo>) {
                super.onAudioFinish(audios)

            }

            override fun onMediaFinish(medias: MutableList<FileInfo>?) {
                super.onMediaFinish(medias)
                // The results are applied through handler's runOnUi, because they update views and
                // the adapter from the finder's asynchronous query.
                handler?.runOnUi {
                    if (medias != null) {
                        if (isRefresh) {
                            binding.refreshLayout.isRefreshing = false
                            adapter.addPhotos(medias)
                        } else {
                            binding.refreshLayout.isLoading = false
                            adapter.appendPhotos(medias)
                        }
                    }
                }
            }
        }

    /**
     * Devices on Android 10 or later use AlbumToolsQ, and older ones AlbumTool; both receive the
     * current pageNo, a page size of 32 and the shared selectCallback.
     */
    private fun pullData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 的逻辑
            AlbumToolsQ.get().findMediaAsync(this, pageNo, 32, selectCallback)
        } else {
            AlbumTool.get().findMediaAsync(this, pageNo, 32, selectCallback)
        }
    }


    /**
     * One ImgPreviewFragment instance is created lazily and reused for every image preview.
     */
    private fun showPreviewFragment(uri: Uri?) {
        if (previewFragment == null) {
            previewFragment = ImgPreviewFragment()
        }
        // The preview is abandoned when removeAddedFragment returns false.
        if (!removeAddedFragment(previewFragment)) return
        previewFragment?.setCancelable(false)
        previewFragment?.setFileUri(uri)
        showFragmentDialog(previewFragment)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared first, so the repeated prepare calls triggered by
        // invalidateOptionsMenu never stack duplicate Done items.
        menu?.clear()
        if (selectCount == 0) {
            // With nothing selected, the Done item is a plain label tinted with the 60% alpha
            // primary colour.
            val grayColor = VersionDiff.getColor(this, R.color.light_primary_alpha60)
            val title = Res.string(R.string.done)
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                    ForegroundColorSpan(grayColor),
                    0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            menu?.let {
                it.add(0, R.id.done, 0, spannableString).let { item ->
                    item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }
        } else {
            val colorPrimary = ThemeHelper.getPrimaryColor(this)
            // For example, 3 selected with a maximum of 9 gives the Done string followed by
            // "(3/9)", tinted with the theme's primary colour.
            val title = "%s(%d/%d)".format(Res.string(R.string.done), selectCount, maxCount)
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                    ForegroundColorSpan(colorPrimary),
                    0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            menu?.let {
                it.add(0, R.id.done, 0, spannableString).let { item ->
                    item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            // The click is consumed without returning anything, so the dimmed Done item does
            // nothing.
            if (selectCount <= 0) {
                return true
            }
            val files = adapter.calSelectedFiles()
            val intent = Intent()
            // Passed as a Serializable under the same "FileInfo" key used for the video preview
            // intent.
            intent.putExtra("FileInfo", files as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The thumbnail is loaded synchronously inside the suspend block and resumed at once. An
     * IOException yields null. loadThumbnail needs Android 10 or later.
     */
    suspend fun getBitmapAboveQ(fileInfo: FileInfo): Bitmap? = suspendCancellableCoroutine { continuation ->
        // 使用 contentResolver 获取缩略图
        var bitmap: Bitmap? = null
        try {
            val originalUri = Uri.parse(fileInfo.getFileUri())
            // Requests a 120 by 120 thumbnail for the file's content URI.
            bitmap = contentResolver.loadThumbnail(originalUri, Size(120, 120), null)
        } catch (ex: IOException) {
        }
        continuation.resume(bitmap, null)
    }


    /**
     * Looks up the thumbnail by the file's MediaStore id through the deprecated Video.Thumbnails
     * API, using the MICRO_KIND constant from Images.Thumbnails.
     */
    @Suppress("DEPRECATION")
    private suspend fun getBitmapBelowQ(fileInfo: FileInfo): Bitmap? = suspendCancellableCoroutine { continuation ->
        val thumbnail = try {
            MediaStore.Video.Thumbnails.getThumbnail(
                contentResolver,
                fileInfo.getFileId(),
                MediaStore.Images.Thumbnails.MICRO_KIND,
                null)
        } catch (e: RuntimeException) {
            // Any RuntimeException from the lookup resumes the caller with null instead of
            // failing.
            null
        }
        continuation.resume(thumbnail, null)
    }


}
