/*
 * Unpacks and builds zip archives, hands out app storage folders, and shrinks videos and images
 * into a scratch "compress" folder. unZipFile walks the archive entries and streams each one to
 * disk through writeStreamToFile; zipFiles flattens the listed regular files into one archive
 * through zipFile. Every folder getter except the language root goes through getOrCreateRoot,
 * which uses external app storage and falls back to internal, or through getOrCreateCacheRoot.
 * Both compressVideo overloads and compressImage write into the compress root, which
 * clearTmpCompressDir empties along with sibling DCIM and Movies folders. The object keeps no
 * state between calls apart from files on disk.
 */
package com.brilator.ft_common.util.kt_util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Size

import androidx.documentfile.provider.DocumentFile

import com.iceteck.silicompressorr.SiliCompressor
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.util.UriUtil

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 资源文件处理帮助类
 */
object ZipTools {
    /**
     * Extracts each entry of the archive into outputDir and returns false on the first exception,
     * true otherwise. Files already written before a failure are left in place.
     */
    fun unZipFile(zipFile: String, outputDir: File): Boolean {
        var zipIn: InputStream? = null
        var zipArchive: ZipFile? = null
        try {
            if (!outputDir.exists()) {
                outputDir.mkdir()
            }
            val zip = ZipFile(zipFile)
            zipArchive = zip
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val element = entries.nextElement()
                val entryName = element.name
                zipIn = zip.getInputStream(element)
                //隐藏文件夹跳过
                if (entryName.startsWith("__MACOSX")) {
                    continue
                }
                //执行解压操作
                val unFile = File(outputDir, entryName)
                // 跳过指向解压目录之外的条目
                if (!unFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                    // Example: with outputDir "out", the entry "../x" resolves outside "out/", and
                    // a name that resolves into a sibling folder such as "out2" lacks the "out" +
                    // separator prefix, so both are dropped.
                    continue
                }
                if (element.isDirectory) {
                    if (!unFile.exists()) {
                        unFile.mkdirs()
                    }
                } else {
                    // Parent folders are created here because an archive may list files without
                    // separate directory entries.
                    unFile.parentFile?.mkdirs()
                    unFile.createNewFile()
                    // writeStreamToFile closes zipIn once copying ends, so the later close calls
                    // act on a stream that is already closed.
                    writeStreamToFile(zipIn, unFile)
                }
                zipIn.close()
            }

        } catch (p_e: Exception) {
            return false
        } finally {
            // Runs on both the success and failure paths, closing the last entry stream and the
            // archive.
            zipIn?.close()
            zipArchive?.close()
        }

        return true
    }

    /**
     * Copies the stream into the file in 1 KB chunks until read returns -1, then closes the output
     * and the input stream. Any existing file content is truncated. Exceptions are printed and
     * rethrown, so unZipFile catches them and returns false.
     */
    private fun writeStreamToFile(p_stream: InputStream, p_unFile: File) {
        try {
            val out = FileOutputStream(p_unFile)
            val buff = ByteArray(1024)
            var len: Int
            while (true) {
                len = p_stream.read(buff)
                if (len == -1) {
                    break
                }
                out.write(buff, 0, len)
            }
            out.flush()
            out.close()
            p_stream.close()
        } catch (p_e: Exception) {
            p_e.printStackTrace()
            throw p_e
        }

    }

    /**
     * Runs on Dispatchers.IO. Each path becomes a top-level entry named only by its file name, so
     * folder structure is lost. A second file with the same name makes putNextEntry throw, and
     * zipFile prints and skips it. An IOException is printed but not rethrown, so the caller
     * cannot tell that the archive failed.
     */
    suspend fun zipFiles(srcFileString: List<String>, destFile: File) {
        withContext(Dispatchers.IO) {
            try {
                val zipOut = ZipOutputStream(FileOutputStream(destFile))
                for (fileString in srcFileString) {
                    val srcFile = File(fileString)
                    zipFile(srcFile, zipOut)
                }
                // finish writes the archive's central directory, without which readers cannot list
                // the entries.
                zipOut.finish()
                zipOut.close()
            } catch (p_e: IOException) {
                p_e.printStackTrace()
            }


        }
    }

    /**
     * Does nothing for a null stream, and skips folders and missing paths because isFile is false.
     * Copies in 4 KB chunks. Exceptions are printed and swallowed, so one unreadable file does not
     * stop zipFiles from adding the rest.
     */
    private fun zipFile(p_file: File, p_zipOutSteam: ZipOutputStream?) {
        if (p_zipOutSteam == null) {
            return
        }
        var srcIn: FileInputStream? = null
        try {
            if (p_file.isFile) {
                val zipEntry = ZipEntry(p_file.name)
                val inf = FileInputStream(p_file)
                srcIn = inf
                //获取输入流  将其写入到压缩包中
                p_zipOutSteam.putNextEntry(zipEntry)
                val buff = ByteArray(4096)
                var len: Int
                while (true) {
                    len = inf.read(buff)
                    if (len == -1) {
                        break
                    }

                    p_zipOutSteam.write(buff, 0, len)
                }
                p_zipOutSteam.closeEntry()
            }
        } catch (p_e: Exception) {
            p_e.printStackTrace()
        } finally {
            srcIn?.close()
        }

    }

    /**
     * Unlike the other getters, this root always lives in internal filesDir under "lan" and never
     * in external storage.
     */
    fun getLanguageFileRoot(context: Context): File {
        val rootPath = context.filesDir
        if (!rootPath.exists()) {
            rootPath.mkdir()
        }
        val file = File(rootPath, "lan")
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    fun getHomeGuideFileRoot(context: Context): File {
        return getOrCreateRoot(context, "homeGuide")
    }

    fun getWifiConfigGuideFileRoot(context: Context): File {
        return getOrCreateRoot(context, "wifiGuide")
    }

    fun getErrorLogZipFileRoot(context: Context): File {
        return getOrCreateCacheRoot(context, "zip")
    }

    fun getZipFileRoot(context: Context): File {
        return getOrCreateRoot(context, "feedback")
    }

    fun getUnzipFileRoot(context: Context): File {
        return getOrCreateRoot(context, "decompress")
    }

    private fun getVideoCompressRoot(context: Context): File {
        return getOrCreateRoot(context, "compress")
    }

    fun getAvatarUploadCacheRoot(context: Context): File {
        return getOrCreateCacheRoot(context, "upload")
    }

    fun getAvatarRoot(context: Context): File {
        return getOrCreateRoot(context, "avatar")
    }

    /**
     * Uses the app-specific external files folder for rootName. When that call returns null
     * because external storage is unavailable, it falls back to a subfolder of internal filesDir.
     */
    private fun getOrCreateRoot(context: Context, rootName: String): File {
        val externalRoot = context.getExternalFilesDir(rootName)
        var root: File
        if (externalRoot == null) {
            root = File(context.filesDir, rootName)
            if (!root.exists()) {
                root.mkdirs()
            }
        } else {
            root = externalRoot
            if (!root.exists()) {
                root.mkdir()
            }
        }
        return root
    }

    /**
     * Same rule for caches: a rootName subfolder of the external cache when one exists, otherwise
     * of the internal cacheDir.
     */
    private fun getOrCreateCacheRoot(context: Context, rootName: String): File {
        val externalRoot = context.externalCacheDir
        return if (externalRoot != null) {
            val root = File(externalRoot, rootName)
            if (!root.exists()) {
                root.mkdirs()
            }
            root
        } else {
            val root = File(context.cacheDir, rootName)
            if (!root.exists()) {
                root.mkdir()
            }
            root
        }
    }

    /**
     * 清空视频压缩临时文件
     * 可能存在压缩失败未清除文件的文件
     *
     * @param context 上下文对象
     */
    fun clearTmpCompressDir(context: Context) {
        val compressDir: File = getVideoCompressRoot(context)
        if (compressDir.isDirectory) {
            clearDir(compressDir)
            // The parent of the compress root is the app files folder, either external or
            // internal. DCIM and Movies here are therefore app-private sibling folders, not shared
            // media folders.
            val parentFile: File? = compressDir.getParentFile()
            if (parentFile != null) {
                if (parentFile.isDirectory()) {
                    val dcim = File(parentFile, "DCIM")
                    if (dcim.exists() && dcim.isDirectory()) {
                        clearDir(dcim)
                    }
                    val movies = File(parentFile, "Movies")
                    if (movies.exists() && movies.isDirectory()) {
                        clearDir(movies)
                    }
                }
            }
        }
    }

    /**
     * Deletes only direct children. File.delete fails on non-empty subfolders, so those remain
     * with their content. listFiles returns null for a non-folder or an I/O error, and then
     * nothing happens.
     */
    private fun clearDir(dir: File) {
        dir.listFiles()?.let {
            if (it.isNotEmpty()) {
                for (file in it) {
                    file.delete()
                }
            }
        }
    }

    /**
     * The output name comes from the current milliseconds. Width and height are taken from one
     * frame. If probing fails, both stay 0 and are passed on unchanged. Bitrate is fixed at
     * 800000. Unlike the Uri overload, this one does no rotation swap or downscale.
     */
    fun compressVideo(context: Context, videoPath: String): String {
        // 输出文件夹
        val compressDir = getVideoCompressRoot(context)
        // 输出的视频路径
        val outputFile = File(compressDir, System.currentTimeMillis().toString() + ".mp4")
        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }
        val destPath = outputFile.absolutePath
        var thum: Bitmap? = null
        var retriever: MediaMetadataRetriever? = null
        var vWidth = 0
        var vHeight = 0
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            thum = retriever.frameAtTime
            vWidth = thum?.width ?: 0
            vHeight = thum?.height ?: 0
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            // The frame is only needed for its size, so it is recycled right away.
            thum?.recycle()
            retriever?.release()
        }
        return SiliCompressor.with(context).compressVideo(videoPath, destPath, vWidth, vHeight, 800000)
    }

    /**
     * 选取合适宽高4:3，最大宽1080
     *
     * @return 选取的后置视频宽高
     */
    private fun getSuitSize(): Size? {
        // Chooses the first back-facing camera and otherwise keeps id "0". Returns null when there
        // are no cameras or no stream configuration map.
        val systemService = MainApplication.getInstance().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIdList: Array<String> = systemService.getCameraIdList()
        if (cameraIdList.isEmpty()) {
            return null
        }
        var cameraId = "0"
        for (id in cameraIdList) {
            val characteristics: CameraCharacteristics = systemService.getCameraCharacteristics(id)
            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                cameraId = id
                break
            }
        }
        val cameraCharacteristics = systemService.getCameraCharacteristics(cameraId)
        val scalerStreamConfigurationMap = cameraCharacteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
            ?: return null
        val outputSizes = scalerStreamConfigurationMap.getOutputSizes(MediaRecorder::class.java)
        return chooseVideoSize(outputSizes)
    }

    /**
     * Returns the first size that is exactly 4:3 by integer math and at most 1080 wide. Example:
     * 1440x1080 fails the width limit, while 960x720 passes because 720*4/3 = 960. Otherwise the
     * last choice is returned, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    private fun chooseVideoSize(choices: Array<Size>): Size? {
        for (size in choices) {
            if (size.width == size.height * 4 / 3 && size.width <= 1080) {
                return size
            }
        }
        return choices[choices.size - 1]
    }

    /**
     * Reads the video through a content-resolver file descriptor. Width and height are swapped
     * when the rotation metadata is 90, and the size is scaled down before the bitrate is derived
     * from it.
     */
    fun compressVideo(context: Context, videoPath: Uri): String {
        // 输出文件夹
        val compressDir = getVideoCompressRoot(context)
        // 输出的视频路径
        val outputFile = File(compressDir, System.currentTimeMillis().toString() + ".mp4")
        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }
        val destPath = outputFile.absolutePath

        // Get video width and height
        var thum: Bitmap? = null
        var retriever: MediaMetadataRetriever? = null
        var vWidth = 0
        var vHeight = 0
        val pfd = context.contentResolver.openFileDescriptor(videoPath, "r")
        val fileDescriptor: FileDescriptor? = pfd?.fileDescriptor
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(fileDescriptor)
            thum = retriever.frameAtTime
            vWidth = thum?.width ?: 0
            vHeight = thum?.height ?: 0
            val videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // Only 90 swaps the sides; 270 does not. A non-numeric value throws
            // NumberFormatException, which is a RuntimeException and is caught below.
            if ((videoRotation?.toInt() ?: 0) == 90) {
                val temp = vWidth
                vWidth = vHeight
                vHeight = temp
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                pfd?.close()
                thum?.recycle()
                retriever?.release()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Integer division by 1000 with a floor of 1. Example: 3840x2160 gives divisor 3, so the
        // size becomes 1280x720 and the bitrate 1280*720*4 = 3,686,400. 1920x1080 gives divisor 1
        // and stays unchanged. A failed probe leaves 0x0 and a bitrate of 0.
        var divisor: Int = (Math.max(vWidth, vHeight)) / 1_000
        if (divisor < 1) {
            divisor = 1
        }
        val newVideoWidth = vWidth / divisor
        val newVideoHeight = vHeight / divisor
        return SiliCompressor.with(context).compressVideo(
                videoPath, destPath, newVideoWidth, newVideoHeight,
                newVideoWidth * newVideoHeight * 4
        )
    }

    /**
     * Returns the display name that DocumentFile reports, or null when the context, the uri or the
     * DocumentFile is null.
     */
    private fun getFileRealNameFromUri(context: Context?, fileUri: Uri?): String? {
        context?.let {
            fileUri?.let {
                val file = DocumentFile.fromSingleUri(context, fileUri) ?: return null
                return file.name
            }
        }
        return null
    }

    // 根据路径获取文件名  包括后缀   如 image.jpg
    private fun getFileNameWithMimeType(bookPath: String): String {
        // Example: "a/b/image.jpg" gives "image.jpg". A path with no slash, such as "image.jpg",
        // gives "" rather than the path itself.
        if (TextUtils.isEmpty(bookPath)) {
            return ""
        }
        var fileName = ""
        val lastIndex = bookPath.lastIndexOf("/")
        if (lastIndex != -1) {
            fileName = bookPath.substring(lastIndex + 1)
        }
        return fileName
    }

    /**
     * Names the output after the last segment of the resolved path, or "IMG_" plus epoch seconds
     * when that is empty. It reuses and overwrites a file of the same name. Output goes to the
     * video compress folder, so clearTmpCompressDir also removes it.
     */
    fun compressImage(context: Context, uri: Uri): String {
        // 输出文件夹
        val compressDir = getVideoCompressRoot(context)
        val path = UriUtil.getPath(context, uri)
        var name = getFileNameWithMimeType(path)
        name = if (TextUtils.isEmpty(name)) "IMG_" + (System.currentTimeMillis() / 1000) else name
        // 输出的图片路径
        val outputFile = File(compressDir, name)
        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }

        // The third argument is the output file itself, not a folder.
        return ZipTools.compressImage(context, uri, outputFile)
    }

    /**
     * Decodes in two passes: bounds only first, then a subsampled decode. The result is drawn into
     * a bitmap of exactly the target size, rotated according to EXIF, and written as JPEG at
     * quality 80. Returns the output path, or "" on a failed decode or caught error.
     */
    private fun compressImage(context: Context, imageUri: Uri, destDirectory: File): String {
        var filePath = ""
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            var scaledBitmap: Bitmap? = null
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight.
            var bmp = context.contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it, null, options) }
            var actualHeight = options.outHeight
            var actualWidth = options.outWidth
//      max Height and width values of the compressed image is taken as 1920x1080
            val maxHeight = 1920f
            val maxWidth = 1080f
            val imgRatio = actualWidth.toFloat() / actualHeight
            val maxRatio = maxWidth / maxHeight
//      width and height values are set maintaining the aspect ratio of the image
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
                    actualHeight = maxHeight.toInt()
                } else if (imgRatio > maxRatio) {
                    actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
                    actualWidth = maxWidth.toInt()
                } else {
                    actualHeight = maxHeight.toInt()
                    actualWidth = maxWidth.toInt()

                }
            }
//      setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false
//      this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true
            options.inInputShareable = true
            options.inTempStorage = ByteArray(16 * 1024)
            //      load the bitmap from its uri
            bmp = context.contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it, null, options) }
            if (bmp == null) {
                return filePath
            }
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            // After the second decode, outWidth and outHeight hold the subsampled size, so
            // 1000x750 gives ratios of 1.08. Drawing at offset (40,30) and scaling about the
            // center then fills 1080x810 exactly.
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth / 2.0f
            val middleY = actualHeight / 2.0f
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
            val canvas = Canvas(scaledBitmap)
            canvas.setMatrix(scaleMatrix)
            canvas.drawBitmap(bmp!!, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))


            var exif: ExifInterface? = null
            try {
                // Reading EXIF from a stream needs API 24 here. On older versions orientation
                // stays 0 and the image is not rotated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    exif = context.contentResolver.openInputStream(imageUri)!!.use { ExifInterface(it) }
                }
                var orientation = 0
                if (exif != null) {
                    orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, 0)
                }
                Log.d("EXIF", "Exif: $orientation")
                val matrix = Matrix()
                // EXIF orientation values 6, 3 and 8 map to 90°, 180° and 270° rotations. Mirrored
                // values fall through with an identity matrix.
                when (orientation) {
                    6 -> {
                        matrix.postRotate(90f)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                    3 -> {
                        matrix.postRotate(180f)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                    8 -> {
                        matrix.postRotate(270f)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                }
                // A 90° or 270° rotation swaps the sides, so 1080x810 becomes 810x1080.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height,
                        matrix, true)
            } catch (e: IOException) {
                e.printStackTrace()
            }


            // Only FileNotFoundException and OutOfMemoryError are caught around this block. Other
            // IOExceptions from writing or closing reach the caller.
            val out = FileOutputStream(destDirectory)
            scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.close()
            filePath = destDirectory.absolutePath
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * Takes the smaller of the rounded height and width ratios. It then raises the value by one
     * until the sampled pixel count is at most twice the requested pixel count.
     */
    private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
    ): Int {
//      raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = (height.toFloat() / reqHeight).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth).roundToInt()
            inSampleSize = if (heightRatio < widthRatio) {
                heightRatio
            } else {
                widthRatio
            }
        }
        val totalPixels = (width * height).toFloat()
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        // Example: 1080x2400 toward 864x1920 gives both ratios round(1.25) = 1. The pixel count of
        // 2,592,000 is under the cap of 3,317,760, so the value stays 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }
}
