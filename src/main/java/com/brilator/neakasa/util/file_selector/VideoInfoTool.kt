/*
 * Builds FileInfo records describing a video from one of three sources: a file path, a content Uri
 * read through a file descriptor, or a MediaStore row. The path and descriptor routes read width,
 * height, rotation, duration and MIME type with MediaMetadataRetriever. The MediaStore route uses
 * a path-based query below Android Q and a direct Uri query from Q on. Each public method is a
 * suspend function that wraps its work in suspendCancellableCoroutine and resumes it with the
 * result. The object holds no state, since every call opens and closes its own retriever,
 * descriptor or cursor, and two helpers split display names into base name and suffix.
 */
package com.brilator.neakasa.util.file_selector

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object VideoInfoTool {

    /**
     * Resumes with null only when no file exists at videoPath. Otherwise it resumes with a
     * FileInfo whose name, Uri and size come from the file system and whose video fields come from
     * MediaMetadataRetriever; those fields keep their defaults if reading throws
     * IllegalArgumentException. The work runs on the caller's thread.
     */
    suspend fun videoInfoJava(videoPath: String, ctx: Context): FileInfo? {
        return suspendCancellableCoroutine {
            val videoFile = File(videoPath)
            if (!videoFile.exists()) {
                // Returning right after resume stops the block from building an info and resuming
                // a second time.
                it.resume(null, null)
                return@suspendCancellableCoroutine
            }
            var fileInfo: FileInfo? = null
            fileInfo = FileInfo().apply {
                dir = false
                // The substring starts at the last slash itself, so "/sdcard/a.mp4" gives
                // "/a.mp4".
                fileName = videoPath.substring(videoPath.lastIndexOf("/"))
                fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(ctx, ctx.packageName + ".fileProvider", videoFile).toString()
                } else {
                    Uri.fromFile(videoFile).toString()
                }
                var fis: FileInputStream? = null
                try {
                    // Opening the stream checks that the file can be read. If that throws, the
                    // error is printed and size keeps its default; the length itself comes from
                    // File.length().
                    fis = FileInputStream(videoFile)
                    size = videoFile.length()
                    fis.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        // Closes the stream when an exception skipped the close inside the try.
                        fis?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            val mmr = MediaMetadataRetriever()

            try {
                // For an unusable path, setDataSource throws IllegalArgumentException, which jumps
                // to the catch and leaves all video fields unset.
                mmr.setDataSource(videoPath)

                val w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                // A missing key yields null, which maps to 0. A non-numeric value makes toInt
                // throw NumberFormatException, a subclass of IllegalArgumentException, so the
                // catch below handles it and the remaining fields stay unset.
                val width = w?.toInt() ?: 0

                val h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val height = h?.toInt() ?: 0

                val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                fileInfo.duration = duration?.toLong() ?: 0

                // With no rotation tag, callers get "0" rather than null or an empty string.
                if (TextUtils.isEmpty(rotation)) {
                    fileInfo.orientation = "0"
                } else {
                    fileInfo.orientation = rotation
                }
                fileInfo.videoWidth = width
                fileInfo.videoHeight = height
                fileInfo.mimeType = mimeType
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } finally {
                // Released in finally so native resources are freed whether or not reading failed.
                mmr.release()
            }
            it.resume(fileInfo, null)
        }
    }

    /**
     * Reads metadata through a read-only file descriptor from the ContentResolver, so it needs no
     * file path. It always resumes with a non-null FileInfo, but only duration, width, height,
     * orientation and mimeType are ever set; name, Uri and size keep their defaults.
     */
    suspend fun getVideoInfo(videoUri: Uri, ctx: Context): FileInfo? {
        return suspendCancellableCoroutine {
            val videoInfo = FileInfo()
            // If openFileDescriptor returns null, fd is null, the retriever block is skipped and
            // an empty FileInfo is returned.
            val pfD = ctx.getContentResolver().openFileDescriptor(videoUri, "r")
            try {
                val fd = pfD?.fileDescriptor
                if (fd != null) {
                    val mmr = MediaMetadataRetriever()
                    try {
                    // The retriever reads from the open descriptor. It is therefore released in
                    // the inner finally, before the outer finally closes the descriptor.
                    mmr.setDataSource(fd)
                    val w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    val width = w?.toInt() ?: 0
                    val h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    val height = h?.toInt() ?: 0
                    val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    val d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    // Duration is in milliseconds, and a missing value becomes 0L.
                    val duration = d?.toLong() ?: 0L
                    val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    videoInfo.duration = duration
                    videoInfo.videoWidth = width
                    videoInfo.videoHeight = height
                    if (TextUtils.isEmpty(rotation)) {
                        videoInfo.orientation = "0"
                    } else {
                        videoInfo.orientation = rotation
                    }
                    videoInfo.mimeType = mimeType
                    } finally {
                        mmr.release()
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } finally {
                try {
                    pfD?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Resuming in finally means the caller continues even after a caught
                // IllegalArgumentException, with whatever fields were set before the throw.
                it.resume(videoInfo, null)
            }
        }
    }


    /**
     * Looks the video up in MediaStore on Dispatchers.IO inside the given scope and suspends the
     * caller until that job resumes it. The result is null when no usable row is found. Below
     * Android Q (API 29) the lookup matches file.filePath against the DATA column. From Q on, it
     * queries file.fileUri directly, so that field must hold a content Uri that MediaStore can
     * resolve.
     */
    suspend fun videoInfoUri(file: FileInfo, ctx: Context, scope: CoroutineScope): FileInfo? {
        return suspendCancellableCoroutine {
            scope.launch(Dispatchers.IO) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    it.resume(
                        withContext(Dispatchers.IO) {
                            queryUriInfoBelowQ(file, ctx)
                        }, null
                    )
                } else {
                    it.resume(
                        withContext(Dispatchers.IO) {
                            queryUriInfoAboveQ(Uri.parse(file.fileUri), ctx)
                        }, null
                    )
                }
            }

        }


    }


    /**
     * Queries the given Uri with no selection and builds a FileInfo for each row, keeping only the
     * last one. It returns null if the cursor is null or empty, or if a RuntimeException is thrown
     * before any row is read.
     */
    private fun queryUriInfoAboveQ(
        mUri: Uri,
        ctx: Context
    ): FileInfo? {
        var fileInfo: FileInfo? = null
        // Rows are read by position (0 to 10), so the getInt and getString indexes below must
        // follow this order; adding or reordering a column means renumbering them.
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.ORIENTATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RELATIVE_PATH
        )

        try {
            val resolver: ContentResolver = ctx.contentResolver
            val cursor = resolver.query(
                mUri,
                projection,
                null,
                null,
                null
            )
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        val videoID = cursor.getInt(0)
                        // The stored Uri is rebuilt from the external video collection and the row
                        // id rather than copied from mUri; for example, id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        val videoUri =
                            Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoID.toString()
                                + "")
                        val displayName = cursor.getString(1)
                        //数据库中的时间和Java不一致，java中获取的数据是毫秒值，数据库中是秒
                        val lastModifiedTime = cursor.getInt(2).toLong()
                        val addTime = cursor.getInt(3).toLong()
                        val size = cursor.getLong(4)
                        val width = cursor.getInt(5)
                        val height = cursor.getInt(6)
                        val orientation = cursor.getString(7)
                        val mimeType = cursor.getString(8)
                        // DURATION is read as an Int in milliseconds and widened to Long below.
                        val duration = cursor.getInt(9)
                        val relativePath = cursor.getString(10)
                        fileInfo = FileInfo().apply {
                            this.orientation = orientation
                            this.videoWidth = width
                            this.videoHeight = height
                            this.fileId = videoID
                            this.fileUri = videoUri.toString()
                            this.fileName = getFileName(displayName)
                            this.relativePath = relativePath
                            this.duration = duration.toLong()
                            // For example, a stored DATE_ADDED of 120 becomes 120000.
                            this.addTime = addTime.times(1000L)
                            this.lastModifiedTime = lastModifiedTime.times(1000L)
                            this.size = size
                            this.suffix = getFileSuffix(displayName)
                            this.mimeType = mimeType
                            this.didSelected = false
                            this.dir = false

                        }
                    } while (cursor.moveToNext())
                }
                } finally {
                    // Closing in finally releases the cursor even if a getter throws inside the
                    // loop.
                    cursor.close()
                }
            }
        } catch (e: RuntimeException) {
            // If a later row throws, the info built from the last completed row is still returned.
            e.printStackTrace()
        }
        return fileInfo
    }

    /**
     * Finds MediaStore rows whose DATA column equals fileInfo.filePath and returns a new FileInfo
     * for the last matching row whose file still exists. It returns null for a null or empty path,
     * when nothing matches, or when the file is missing.
     */
    private fun queryUriInfoBelowQ(
        fileInfo: FileInfo,
        ctx: Context
    ): FileInfo? {
        var info: FileInfo? = null
        if (fileInfo.filePath == null || fileInfo.filePath == "") {
            return info
        }
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME
        )
        try {
            val cursor = ctx.contentResolver
                .query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Media.DATA + "=?",
                    arrayOf(fileInfo.filePath ?: ""),
                    null,
                    null
                )
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are looked up by name here, so projection order does not matter.
                        // If a column is absent, getColumnIndexOrThrow throws
                        // IllegalArgumentException, which the RuntimeException catch below
                        // handles.
                        val videoID =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        val path =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        val width =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                        val height =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                        val mineType =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                        val addDate =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))
                        val modifyDate =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))
                        val duration =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                        val size =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                        val fileName =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                        val last = File(path)
                        // In a do-while, continue jumps to the moveToNext() condition, so a row
                        // whose file is gone is skipped without overwriting info.
                        if (!last.exists()) continue
                        info = FileInfo()
                        info.fileId = videoID
                        info.videoWidth = width
                        info.videoHeight = height
                        info.fileName = getFileName(fileName)
                        info.fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Uses the same FileProvider authority rule as videoInfoJava.
                            FileProvider.getUriForFile(ctx, ctx.packageName + ".fileProvider", last).toString()
                        } else {
                            Uri.fromFile(last).toString()
                        }
                        info.duration = duration.toLong()
                        if (!TextUtils.isEmpty(addDate)) {
                            // The value is in seconds, so "120" becomes 120000 ms; an empty value
                            // falls back to the current time.
                            info.addTime = addDate.toLong() * 1000
                        } else {
                            info.addTime = System.currentTimeMillis()
                        }
                        if (!TextUtils.isEmpty(modifyDate)) {
                            info.lastModifiedTime = modifyDate.toLong() * 1000
                        } else {
                            info.lastModifiedTime = System.currentTimeMillis()
                        }
                        info.size = size
                        info.suffix = getFileSuffix(fileName)
                        info.mimeType = mineType
                    } while (cursor.moveToNext())
                }
                } finally {
                    cursor.close()
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return info
    }

    /**
     * Cuts the name at its last dot, so "clip.v2.mp4" gives "clip.v2". A name without a dot is
     * returned unchanged, and an empty name becomes "unknow".
     */
    private fun getFileName(fileName: String): String {
        var mFileName = fileName
        if (TextUtils.isEmpty(fileName)) {
            mFileName = "unknow"
        } else {
            if (fileName.lastIndexOf(".") != -1) {
                mFileName = fileName.substring(0, fileName.lastIndexOf("."))
            }
        }
        return mFileName
    }

    private fun getFileSuffix(fileName: String): String {
        var mFileSuffix = "*/*"
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.lastIndexOf(".") != -1) {
                mFileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1)
            }
        }
        return mFileSuffix
    }
}
