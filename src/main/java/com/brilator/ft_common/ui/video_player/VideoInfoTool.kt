/*
 * Reads a video's size, rotation, duration and MIME type, and fills `FileInfo` records from the
 * file itself or from MediaStore. `getVideoSize` opens a `MediaMetadataRetriever` on a path or a
 * content Uri and always releases it. The path and Uri entry points copy its result into
 * `FileInfo`, substituting zeros and empty strings when it fails. `videoInfoUri` runs a MediaStore
 * lookup on the IO dispatcher of the caller's scope and hands the result back through a
 * cancellable continuation. On Android 10 and later it queries by the stored Uri; below that it
 * matches the file path.
 */
package com.brilator.ft_common.ui.video_player

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds no state, so every call works only from its arguments and the `Context`.
 */
object VideoInfoTool {

    //视频
    private fun getVideoSize(
        ctx: Context,
        filePath: String?, fileUri: Uri?
    ): VideoInfo? {
        // The path is applied first and the Uri second, so when both are non-null the retriever
        // ends up on the Uri's descriptor.
        var pfd: ParcelFileDescriptor? = null
        var video: Bitmap? = null
        // The early `return null` statements below still run the `finally` block, so the retriever
        // is released on every exit.
        val retr = MediaMetadataRetriever()
        return try {
            if (filePath != null) {
                val f = File(filePath)
                if (!f.exists()) {
                    return null
                }
                retr.setDataSource(filePath)
            }
            if (fileUri != null) {
                pfd = ctx.contentResolver.openFileDescriptor(fileUri, "r")
                if (pfd == null) {
                    return null
                }
                val fd = pfd.fileDescriptor
                if (fd == null || !fd.valid()) {
                    return null
                }
                retr.setDataSource(fd)
            }
            // Width and height are those of the decoded frame, not metadata keys; rotation is
            // reported separately, so a portrait clip stored as 1920x1080 with rotation "90" still
            // reports width 1920. A null frame yields 0x0.
            video = retr.frameAtTime
            val width = video?.width ?: 0
            val height = video?.height ?: 0
            val rotation =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // `toInt` throws `NumberFormatException` on a non-numeric value; it is a
            // `RuntimeException`, so the whole call returns null rather than only this field
            // falling back.
            val orientation = rotation?.toInt() ?: 0
            val duration =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val duration_ = duration?.toLong() ?: 0
            val mineType =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            val fileMineType = mineType ?: "video/*"
            VideoInfo(
                width,
                height,
                orientation.toString(),
                duration_, fileMineType
            )
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
            null
        } finally {
            // The frame bitmap is recycled only after width and height were copied out, since the
            // returned `VideoInfo` holds plain numbers.
            try {
                pfd?.close()
                video?.recycle()
                retr.release()
            } catch (ex2: IOException) {
                ex2.printStackTrace()
            }
        }
    }

    /**
     * 获取文件信息包括,orientation，duration，mineType，widthMax，heighMax
     */
    suspend fun videoInfoJava(
        videoPath: String,
        ctx: Context
    ): FileInfo? {
        // Returns null only when the path does not exist on disk; metadata failures still produce
        // a `FileInfo` with default values.
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            return null
        }
        val fileInfo =
            FileInfo().also {
                it.isDir = false
                // The leading slash is kept, so "/sdcard/a/clip.mp4" gives "/clip.mp4"; a path
                // without any slash takes `lastIndexOf` = -1 and throws
                // `StringIndexOutOfBoundsException`.
                it.fileName = videoPath.substring(videoPath.lastIndexOf("/"))
                it.fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileHelps.getFileUriIncludeThirdSDCard(
                        ctx,
                        videoFile
                    ).toString()
                } else {
                    Uri.fromFile(videoFile).toString()
                }
            }
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(videoFile)
            // The size comes from the file length. If opening the stream fails, size keeps the
            // FileInfo default.
            fileInfo.size = videoFile.length()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // A null result (unreadable file) leaves duration 0, orientation "0", size 0x0 and an
        // empty MIME type.
        val videoInfo = getVideoSize(ctx, videoPath, null)
        fileInfo.duration = videoInfo?.duration ?: 0
        fileInfo.orientation = videoInfo?.rotation ?: "0"
        fileInfo.videoWidth = videoInfo?.width ?: 0
        fileInfo.videoHeight = videoInfo?.height ?: 0
        fileInfo.mimeType = videoInfo?.mimeType ?: ""
        return fileInfo
    }

    suspend fun getVideoInfo(
        videoUri: Uri,
        ctx: Context
    ): FileInfo {
        // Never returns null: any failure reading the Uri just leaves the defaults below alongside
        // `FileInfo`'s own defaults.
        val fileInfo =  FileInfo()
        val videoInfo = getVideoSize(ctx, null, videoUri)
        fileInfo.duration = videoInfo?.duration ?: 0
        fileInfo.orientation = videoInfo?.rotation ?: "0"
        fileInfo.videoWidth = videoInfo?.width ?: 0
        fileInfo.videoHeight = videoInfo?.height ?: 0
        fileInfo.mimeType = videoInfo?.mimeType ?: ""
        return fileInfo
    }

    //方法一：通过FileInfo中的Uri
    suspend fun videoInfoUri(
        file: FileInfo,
        ctx: Context,
        scope: CoroutineScope
    ): FileInfo? = suspendCancellableCoroutine {
        // `fi` is shared between the launched job and its completion handler, so both resume with
        // the same value.
        var fi: FileInfo? = null
        scope.launch(Dispatchers.IO) {
            // Android 10 and later query the Uri stored in `file.fileUri`; older versions ignore
            // it and look the video up by `file.filePath`.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fi = withContext(Dispatchers.IO) {
                    queryUriInfoAboveQ(Uri.parse(file.fileUri), ctx)
                }
            } else {
                fi = withContext(Dispatchers.IO) {
                    queryUriInfoBelowQ(file, ctx)
                }
            }
            // Resumes once the lookup returns. The completion handler names its own parameter `_`,
            // so its `it` is this continuation; it resumes with whatever `fi` holds, possibly
            // null, only when the job ended without resuming, e.g. after cancellation or a
            // failure.
            it.resume(fi)
        }.invokeOnCompletion { _ -> if (it.isActive) it.resume(fi) }
    }

    //android 10
    private fun queryUriInfoAboveQ(mUri: Uri, ctx: Context): FileInfo? {
        var fileInfo: FileInfo? = null
        try {
            // Columns are read below by position 0 to 10, so the order of this array must stay in
            // step with those reads.
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,//name 包含文件后缀
                MediaStore.MediaColumns.DATE_MODIFIED,//文件被修改的时间
                MediaStore.MediaColumns.DATE_ADDED,//文件添加的时间
                MediaStore.MediaColumns.SIZE,       //文件的大小
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.ORIENTATION,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.RELATIVE_PATH //相对路径
            )
            val cursor =
                ctx.contentResolver.query(mUri, projection, null, null, null)
            try {
            if (cursor != null) {
                // Each row overwrites `fileInfo`, so with several rows the last one is returned;
                // with none the result stays null.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val id = cursor.getInt(0) //media id
                        val fileUri =
                            Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "$id")
                        val name = cursor.getString(1)//包含后缀的文件名
                        val modified_time = cursor.getInt(2)
                        val add_time = cursor.getInt(3)
                        val size = cursor.getLong(4)
                        val width = cursor.getInt(5)
                        val height = cursor.getInt(6)
                        val orientation = cursor.getString(7)
                        val mineType = cursor.getString(8)
                        val duration = cursor.getInt(9)
                        val path = cursor.getString(10)
                        fileInfo = FileInfo()
                        fileInfo.orientation = orientation
                        fileInfo.videoWidth = width
                        fileInfo.videoHeight = height
                        fileInfo.fileId = id
                        fileInfo.fileUri = fileUri.toString()
                        fileInfo.fileName = getFileName(name)
                        fileInfo.relativePath = path
                        fileInfo.duration = duration.toLong()
                        // MediaStore dates are in seconds and `FileInfo` keeps milliseconds, so
                        // 1500 becomes 1,500,000.
                        fileInfo.addTime = add_time.times(1000L)
                        fileInfo.lastModifiedTime = modified_time.times(1000L)
                        fileInfo.size = size
                        fileInfo.suffix = getFileSuffix(name)
                        fileInfo.mimeType = mineType
                        fileInfo.isDidSelected = false
                        fileInfo.isDir = false
                        cursor.moveToNext()
                    }
                }
            }
            } finally {
                // Closing in this inner `finally` also covers a failure in the column reads,
                // before the outer catch handles it.
                cursor?.close()
            }
        } catch (e: RuntimeException) {
            // Any `RuntimeException` from the query or the cursor leaves whatever `fileInfo` held
            // at that point: null, or an earlier complete row.
            e.printStackTrace()
        }
        return fileInfo
    }

    //android 10 以下
    private fun queryUriInfoBelowQ(fileInfo: FileInfo, ctx: Context): FileInfo? {
        var info: FileInfo? = null
        // A null or empty path skips the query and returns null.
        if (null != fileInfo.filePath && "" != fileInfo.filePath) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,  //文件路径
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DISPLAY_NAME
                )
                // Matches rows whose stored DATA path equals the given path exactly.
                cursor = ctx.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Media.DATA + "=?",
                    arrayOf(fileInfo.filePath ?: ""),
                    null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        // Columns are looked up by name here, so an absent column throws
                        // `IllegalArgumentException`, which the catch below turns into the current
                        // `info` value.
                        val fileId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        val filePath =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        val widthMax =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                        val heightMax =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                        val mineType =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                        val addTime =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))
                        val lastModifiedTime =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))
                        val duration =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                        val size =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                        val fileName =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                        val file = File(filePath)
                        // Rows whose file is gone from disk are skipped; if every match is missing
                        // the result stays null.
                        if (!file.exists()) {
                            cursor.moveToNext()
                            continue
                        }
                        info = FileInfo()
                        info.fileId = fileId
                        info.videoWidth = widthMax
                        info.videoHeight = heightMax
                        info.fileName = getFileName(fileName)
                        info.fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority is the package name plus ".fileProvider";
                            // `getUriForFile` throws `IllegalArgumentException` when no provider
                            // with that authority covers the file, and the catch then drops this
                            // row.
                            FileProvider.getUriForFile(
                                ctx,
                                ctx.packageName + ".fileProvider",
                                file
                            ).toString()
                        } else {
                            Uri.fromFile(file).toString()
                        }
                        info.duration = duration.toLong()
                        // The date arrives as a string of seconds: "1500" becomes 1,500,000 ms,
                        // while null or "" falls back to the current time. A non-numeric string
                        // throws, and the catch then ends the loop.
                        info.addTime = if (!TextUtils.isEmpty(addTime)) {
                            addTime.toLong() * 1000
                        } else {
                            System.currentTimeMillis()
                        }
                        info.lastModifiedTime = if (!TextUtils.isEmpty(lastModifiedTime)) {
                            lastModifiedTime.toLong() * 1000
                        } else {
                            System.currentTimeMillis()
                        }
                        info.size = size
                        info.suffix = getFileSuffix(fileName)
                        info.mimeType = mineType
                        cursor.moveToNext()
                    }
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        return info
    }

    private fun getFileName(fileName: String): String {
        // A null or empty name gives "unknow".
        if (TextUtils.isEmpty(fileName)) {
            return "unknow"
        }
        var tempName = fileName
        // Only the text after the last dot is dropped: "clip.final.mp4" gives "clip.final",
        // ".nomedia" gives "", and a name without a dot is returned unchanged.
        if (fileName.lastIndexOf(".") != -1) {
            tempName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        return tempName
    }

    private fun getFileSuffix(fileName: String): String {
        var tempName = "*/*"
        if (TextUtils.isEmpty(fileName)) {
            return tempName
        }
        // Takes everything after the last dot: "clip.mp4" gives "mp4", and "clip." gives "".
        if (fileName.lastIndexOf(".") != -1) {
            tempName = fileName.substring(fileName.lastIndexOf(".") + 1)
        }
        return tempName
    }
}
