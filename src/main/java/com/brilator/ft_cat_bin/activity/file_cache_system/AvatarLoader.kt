/*
 * Singleton that fills an ImageView with a cat's round avatar. It first looks for a usable cache
 * file located by AvatarFileLoader. A cached file is loaded by Glide. Otherwise a given link is
 * shown from the network while a pool thread downloads it into the cache file. With no link, the
 * default drawable is shown. Every Glide call is skipped unless the weakly held context is a live
 * Activity and the view still exists.
 */
package com.brilator.ft_cat_bin.activity.file_cache_system

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.http.DownloadImageTask
import com.brilator.ft_resources.R
import java.io.File
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class AvatarLoader private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Circle-cropped, with memory and disk caching skipped, so Glide re-reads the file or link
     * each time. Loading and failure both show pic_mao.
     */
    private val glideRequestOptions = RequestOptions()
        .error(R.drawable.pic_mao)
        .placeholder(R.drawable.pic_mao)
        .circleCrop()
        .dontAnimate()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    companion object {
        // Built once on first use, under a lock.
        private val instance: AvatarLoader by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AvatarLoader() }

        fun get(): AvatarLoader {
            return instance
        }
    }

    /**
     * 文件是否存在且可用
     */
    private fun fileExist(file: File): Boolean {
        // A file counts as usable only if it is longer than 1000 bytes. A smaller existing file,
        // such as an 800-byte partial download, is deleted and treated as absent, so a later call
        // downloads it again.
        if (file.exists()) {
            return file.length() > 1000
                    || file.also { it.delete() }.let { false }
        }
        return false
    }

    /**
     * 获取头像(文件路径)
     */
    fun getAvatarImg(ctx: Context, ossPath: String?, catId: Int, catName: String): File? {
        // A null or blank ossPath falls back to the key "catId_catName", so catId 3 with "Tom"
        // gives "3_Tom". setAvatarImg builds the same key, so both methods reach the same cache
        // file.
        val path = if (TextUtils.isEmpty((ossPath ?: "").trim()))
            "${catId}_$catName" else ossPath ?: ""
        val cacheFile = AvatarFileLoader.getCacheFile(ctx, path)
        if (fileExist(cacheFile)) {
            return cacheFile
        }
        return null
    }

    /**
     * 设置头像
     */
    fun setAvatarImg(
        ctx: WeakReference<Context>,
        iv: WeakReference<ImageView>,
        ossPath: String?,
        ossLink: String?,
        catId: Int,
        catName: String
    ) {
        if (ctx.get() == null) {
            return
        }
        val path = if (TextUtils.isEmpty((ossPath ?: "").trim()))
            "${catId}_$catName" else ossPath ?: ""
        val cacheFile = AvatarFileLoader.getCacheFile(ctx.get()!!, path)
        if (fileExist(cacheFile)) {
            setAvatarImgLocal(ctx, iv, cacheFile)
        } else {
            if (ossLink != null) {
                setAvatarImgRemote(ctx, iv, ossLink)
                // get() blocks only this pool thread until the download finishes. The current call
                // already shows the remote image, so the cached copy serves later calls.
                TP.get().pool().execute {
                    DownloadImageTask().execute(ossLink, cacheFile.absolutePath).get()
                }
            } else {
                if (ctx.get() == null) {
                    return
                }
                // Glide is bound to an Activity here. A non-Activity context shows nothing.
                val activity = ctx.get() as? Activity
                if (activity == null || activity.isDestroyed) {
                    return
                }
                iv.get()?.let {
                    Glide.with(activity)
                        .load(R.drawable.pic_mao)
                        .into(it)
                }
            }
        }
    }

    /**
     * 设置头像(oss)
     */
    private fun setAvatarImgRemote(
        ctx: WeakReference<Context>,
        iv: WeakReference<ImageView>,
        ossLink: String
    ) {
        // Glide's into must run on the main thread. The references are checked again when the post
        // runs, because the activity may be destroyed by then.
        mainHandler.post {
            if (ctx.get() == null) {
                return@post
            }
            val activity = ctx.get() as? Activity
            if (activity == null || activity.isDestroyed) {
                return@post
            }
            iv.get()?.let {
                Glide.with(activity)
                    .load(ossLink)
                    .apply(glideRequestOptions)
                    .into(it)
            }
        }
    }

    /**
     * 设置头像(本地文件)
     */
    private fun setAvatarImgLocal(
        ctx: WeakReference<Context>,
        iv: WeakReference<ImageView>,
        file: File
    ) {
        // The same main-thread post and liveness checks as the remote variant, loading from the
        // cache file.
        mainHandler.post {
            if (ctx.get() == null) {
                return@post
            }
            val activity = ctx.get() as? Activity
                ?: return@post
            if (activity.isDestroyed) {
                return@post
            }
            iv.get()?.let {
                Glide.with(activity)
                    .load(file)
                    .apply(glideRequestOptions)
                    .into(it)
            }
        }
    }
}
