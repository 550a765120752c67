package com.brilator.ft_common.util.kt_util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import java.io.File

object URIFunc {

    /**
     * 字节单位换算成M
     * */
     fun byteToMB(size: Long): Long {
        // Zero and negative sizes both map to 0.
        if (size <= 0) return 0;
        // Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1, and anything under
        // 1,048,576 bytes gives 0.
        return size / 1024 / 1024
    }

    /**
     * 获取视频文件时长
     * ContentResolver有对应的查询服务，MediaStore是对应的元数据，
     * 所以这两者可以配合起来使用，进而获取Android系统的多媒体信息
     * */
    fun getFileDurationByMediaStore(context: Context, uri: Uri): Int {
        var temp = 0
        var cursor = context.contentResolver
            .query(uri, null, null, null, null)
        // A null cursor or one with no rows falls through to the else branch, which closes the
        // cursor and returns 0.
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
            // getColumnIndex returns -1 when the provider exposes no DURATION column, for example
            // for a Uri that isn't a media row.
            if (index == -1) {
                cursor.close()
                return 0
            }
            //获取时长
            temp = cursor.getInt(index)
            //关闭结果集
            cursor.close()
        } else cursor?.close()
        // The value is the column exactly as stored; MediaStore keeps DURATION in milliseconds,
        // unlike the seconds returned by the other two duration methods.
        return temp
    }

    /**
     * 通过MediaPlayer获取时长(秒)
     * */
    fun getDurationByMediaPlayer(ctx: Context, uri: Uri): Int {
        var mediaPlayer = android.media.MediaPlayer()
        var parcelFileDescriptor: ParcelFileDescriptor? = null

        try {
            // Opens the Uri read-only; a missing item or a denied permission throws here, and the
            // catch turns that into a 0 result.
            parcelFileDescriptor = ctx.contentResolver.openFileDescriptor(uri, "r")
            var fileDescriptor = parcelFileDescriptor?.fileDescriptor
            if (fileDescriptor != null) {
                mediaPlayer.setDataSource(fileDescriptor)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration
                mediaPlayer.release()
                parcelFileDescriptor?.close()
                // Converts milliseconds to whole seconds, so 125,400 ms gives 125.
                return duration / 1000
            } else parcelFileDescriptor?.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            mediaPlayer.release()
            parcelFileDescriptor?.close()
        }

        return 0
    }

    /**
     * 本地视频文件解析
     * */
    fun getLocalVideoDuration(uri: Uri,ctx: Context): Int {
        var mmr = MediaMetadataRetriever()
        var duration = 0
        try {
            //data路径初始化
            mmr.setDataSource(ctx, uri)
            var time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // METADATA_KEY_DURATION is a millisecond string; if it is absent or non-numeric the
            // exception is caught and duration stays 0. For example, "90500" gives 90.
            duration = time!!.toInt() / 1000
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
            return duration
        }

    }

    /**
     * 通过ParcelFileDescriptor获取文件大小-单位字节
     * */
    fun getFileLengthByDescriptor(context: Context, uri: Uri) = when (uri.scheme) {
        // URI为文件类型
        ContentResolver.SCHEME_FILE -> uri.path?.let { File(it) }?.length() ?: 0L
        // URI为内容类型
        ContentResolver.SCHEME_CONTENT -> {
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            var fileLen = 0L
            try {
                parcelFileDescriptor = context.contentResolver.
                openFileDescriptor(uri, "r")
                // A null descriptor counts as 0 bytes.
                val statSize: Long = parcelFileDescriptor?.statSize ?: 0L
                parcelFileDescriptor?.close()
                // fileLen is set only after close() succeeds, so any exception in this block
                // leaves the result at 0.
                fileLen = statSize
            }catch (ex: Exception){}

            fileLen
        }
        else -> 0L
    }

    /**
     * URI为内容类型，也就是content://，这种情况下，
     * 一般需要通过ContentResolver的query方法获取真实的存储路径，再进行后续操作
     * */
    fun getFileLengthByMediaStore(context: Context, uri: Uri) = when (uri.scheme) {
        // URI为文件类型
        ContentResolver.SCHEME_FILE -> uri.path?.let { File(it) }?.length() ?: 0L
        // URI为内容类型
        ContentResolver.SCHEME_CONTENT -> {
            //先获取data的绝对路径
            val cursor: Cursor? = context.contentResolver.
            query(uri,null,null,null,null)
            // With no cursor or no first row there is nothing to read, so the result is 0.
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                0L
            }
            else{
                // DATA holds the item's absolute file path; getColumnIndex gives -1 when the
                // provider has no such column.
                val index: Int = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                //文件路径不存在
                if (index == -1){
                    cursor.close()
                    0L
                } else {
                    val filePath = cursor.getString(index)
                    cursor.close()
                    // A null or blank path gives 0; for a path that names no file, File.length()
                    // also returns 0.
                    if (filePath.isNullOrBlank())
                        0L
                    else
                        //直接通过绝对路径获取文件信息
                        File(filePath).length()
                }
            }
        }
        else -> 0L
    }
}
