/*
 * Lets the user pick photos and videos from the device media store in a four-column grid, loaded
 * 32 at a time, and returns the chosen FileInfo list as the activity result. onCreate reads the
 * selection limit, wires the adapter callbacks and the refresh layout, then loads the first page.
 * pullData uses AlbumToolsQ on Android 10 and above and AlbumTool below that. Each load records
 * whether it was a refresh, so its callback either replaces or appends the adapter's items on the
 * UI thread. The adapter reports the selected count, which decides how the Done item looks and
 * whether it returns a result.
 */
package com.brilator.ft_user.activity

import android.annotation.SuppressLint
import android.app.Activity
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
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.file_selector.AlbumTool
import com.brilator.ft_common.activity.file_selector.AlbumToolsQ
import com.brilator.ft_common.activity.file_selector.SelectCallback
import com.brilator.ft_common.fragment.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.ui.video_player.VideoPreviewActivity
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.MediaSelectAdapter
import com.brilator.ft_user.databinding.VideoSelectLayoutBinding
import java.io.IOException
import java.io.Serializable

class MediaSelectActivity : BaseActivity() {
    lateinit var binding: VideoSelectLayoutBinding

    lateinit var adapter: MediaSelectAdapter

    /**
     * Set by the adapter's count callback; while it is zero, Done is drawn dimmed and returns
     * nothing.
     */
    private var selectCount = 0

    /**
     * Comes from the "SelectMediaMax" extra and is 0 when that extra is absent; it goes to the
     * adapter and is shown as the denominator in the Done title.
     */
    private var maxCount= 0

    /**
     * Zero-based page index passed to the album tool: reset to 0 on pull-to-refresh and
     * incremented on load-more.
     */
    private var pageNo = 0
    /**
     * The selectCallback getter reads this when it builds a callback, so it must be set before
     * each pullData call.
     */
    var isRefresh = false

    private var previewFragment: ImgPreviewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoSelectLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        maxCount = intent.getIntExtra("SelectMediaMax", 0)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing) finishAfterTransition()
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setTitleRes(R.string.photo_or_video)
        // The three callbacks handle a change in the selected count, reaching the limit, and a tap
        // on an item to preview it.
        adapter = MediaSelectAdapter(maxCount, { selectCount ->
            this@MediaSelectActivity.selectCount = selectCount
            invalidateOptionsMenu()
        }, {
            this@MediaSelectActivity.showSnack(com.brilator.ft_common.util.multi_language.Res.string(com.brilator.ft_resources.R.string.reach_max_number))
        },{ position: Int, fileInfo: FileInfo->
            val uri = fileInfo.fileUri?.let { Uri.parse(it) }
            val fileType = UriUtil.getFileType(this@MediaSelectActivity, uri!!)
            // Image types open the bottom-sheet preview in place. Video types start
            // VideoPreviewActivity with the whole FileInfo. Any other type, or a null type, does
            // nothing.
            if (fileType?.startsWith("image") == true) {
                showPreviewFragment(uri)
            } else if (fileType?.startsWith("video") == true) {
                val intent = Intent(this@MediaSelectActivity, VideoPreviewActivity::class.java)
                intent.putExtra("FileInfo", fileInfo)
                startActivity(intent)
            }
            Unit
        })
        val animator = ScaleInBottomAnimator()
        animator.addDuration = 200
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.videoList.itemAnimator = animator
        binding.videoList.layoutManager = GridLayoutManager(this, 4)
        binding.videoList.adapter = adapter
        // Uses the same value as the page size of 32 in pullData.
        binding.refreshLayout.setTriggerLoadMoreNum(32)
        binding.refreshLayout.setOnLoadListener {
            isRefresh = false
            pageNo++
            pullData()
        }
        binding.refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageNo = 0
            pullData()
        }
        // The first load counts as a refresh, so its result fills the adapter through addPhotos
        // rather than appendPhotos.
        isRefresh = true
        pullData()
    }

    private fun pullData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            AlbumToolsQ.get().findMediaAsync(this, pageNo, 32, selectCallback)
        }else {
            AlbumTool.get().findMediaAsync(this,
                pageNo, 32, selectCallback)
        }
    }

    private val selectCallback : SelectCallback
        get() {
            // Each request keeps the mode it was started in.
            val refresh = isRefresh
            return object : SelectCallback() {
                override fun onMediaFinish(medias: List<FileInfo>?) {
                    super.onMediaFinish(medias)
                    // If handler is null, the result is dropped and neither the list nor the
                    // indicators change.
                    handler?.runOnUi {
                        if (medias != null) {
                            // A refresh stops the pull spinner and passes the page to addPhotos; a
                            // load-more clears the loading state and appends the page.
                            if (refresh) {
                                binding.refreshLayout.isRefreshing = false
                                adapter.addPhotos(medias)
                            } else {
                                binding.refreshLayout.setLoading(false)
                                adapter.appendPhotos(medias)
                            }
                        }
                    }
                }
            }
        }

    @SuppressLint("NewApi")
    suspend fun getBitmapAboveQ(fileInfo: FileInfo) : Bitmap? {
        try {
            val uri = Uri.parse(fileInfo.fileUri)
            return contentResolver.loadThumbnail(uri, Size(120, 120), null)
        } catch (e: IOException) {
            return null
        }
    }

    private suspend fun getBitmapBelowQ(fileInfo: FileInfo) : Bitmap? {
        try {
            // Uses fileId as the media store row id for a MICRO_KIND video thumbnail. A
            // non-numeric id makes toLong throw NumberFormatException, which the RuntimeException
            // catch turns into null.
            return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, fileInfo.fileId.toLong(), MediaStore.Video.Thumbnails.MICRO_KIND, null)
        } catch (e: java.lang.RuntimeException) {
            return null
        }
    }

    /**
     * Keeps one ImgPreviewFragment for later previews; if removeAddedFragment returns false,
     * nothing is shown.
     */
    private fun showPreviewFragment(uri: Uri?) {
        if (previewFragment == null)
            previewFragment = ImgPreviewFragment()
        previewFragment ?: return
        if (!removeAddedFragment(previewFragment!!)) return
        previewFragment!!.isCancelable = false
        previewFragment!!.setFileUri(uri)
        showFragmentDialog(previewFragment!!)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs after each invalidateOptionsMenu call from the count callback, so the single Done
        // item is rebuilt every time.
        menu?.clear()
        if (selectCount == 0) {
            val color = ThemeHelper.getColorById(R.color.primary_alpha60)
            val string = Res.string(R.string.done)
            val spannableString = SpannableString(string)
            spannableString.setSpan(ForegroundColorSpan(color), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            menu?.add(0, R.id.done, 0, spannableString)
                ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            val color = ThemeHelper.getPrimaryColor()
            // For example, 3 selected with a maximum of 9 gives the localized done text followed
            // by "(3/9)".
            val format = String.format(
                "%s(%d/%d)",
                Res.string(R.string.done),
                selectCount,
                maxCount
            )
            val spannableString = SpannableString(format)
            spannableString.setSpan(ForegroundColorSpan(color), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            menu?.add(0, R.id.done, 0, spannableString)
                ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            if (selectCount > 0) {
                val fileInfos = adapter.calSelectedFiles()
                val intent = Intent()
                // Uses the key "FileInfo", the same key the video preview intent uses for a single
                // item.
                intent.putExtra("FileInfo", fileInfos as Serializable)
                setResult(Activity.RESULT_OK, intent)
                if (!isFinishing) finishAfterTransition()
            } else {
                // With nothing selected, the Done tap is consumed and the activity stays open.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
