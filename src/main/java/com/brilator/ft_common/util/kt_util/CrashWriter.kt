/*
 * Saves crash stack traces as timestamped text files. writeExceptionFile renders the throwable's
 * stack trace into a string on the calling thread, then queues the disk write on the shared TP
 * pool. Android P and older write into the app's external "crash" directory. Newer versions write
 * through a URI from UriUtil and the content resolver. One lazily created instance is shared,
 * along with its date formatter.
 */
package com.brilator.ft_common.util.kt_util

import android.os.Build
import android.text.TextUtils

import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.util.UriUtil

import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CrashWriter private constructor() {
    /**
     * SimpleDateFormat is not thread-safe, and pool threads may format concurrently, so every use
     * below locks on it.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())

    //把异常写入到内存卡中，便于调试
    fun writeExceptionFile(throwable: Throwable?) {
        if (null == throwable) {
            return
        }
        // Capturing the trace in memory first means only a plain string crosses to the background
        // thread. A null throwable is ignored.
        val baos = ByteArrayOutputStream()
        val error: String
        try {
            val ps = PrintStream(baos)
            throwable.printStackTrace(ps)
            //得到异常日志的具体信息
            error = baos.toString()
        } finally {
            baos.close()
        }
        writeErrorMessageToLocalTxt(error)
    }

    private fun writeErrorMessageToLocalTxt(error: String) {
        if (TextUtils.isEmpty(error)) {
            return
        }

        // The write runs asynchronously, so the file may not exist yet when writeExceptionFile
        // returns.
        TP.get().pool().execute {

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                //文件夹
                val dirFile =
                    MainApplication.getInstance().getExternalFilesDir("crash")!!
                if (!dirFile.exists()) {
                    dirFile.mkdir()
                }
                //时间
                val time = synchronized(sdf) { sdf.format(Date()) }
                //文件
                val file = File(dirFile, "${time}_catch.txt")
                // Names have one-second resolution. Two crashes in the same second share a name,
                // and the non-appending stream below replaces the earlier content.
                if (!file.exists()) {
                    file.createNewFile()
                }
                //向文件中写入捕获的异常信息
                try {
                    FileOutputStream(file).use { fos ->
                        fos.write(error.toByteArray())
                        fos.flush()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                //时间
                val time = synchronized(sdf) { sdf.format(Date()) }
                val displayName = "${time}_catch.txt"
                // If no URI can be created, this background task ends without writing anything.
                val uri = UriUtil.genValues(
                    MainApplication.getInstance(),
                    displayName,
                    "txt",
                    "Northwind"
                ) ?: return@execute
                val openOutputStream = MainApplication.getInstance().contentResolver.openOutputStream(uri, "w")
                val outputStreamWriter = OutputStreamWriter(openOutputStream)
                val bufferedWriter = BufferedWriter(outputStreamWriter)
                bufferedWriter.use {
                    bufferedWriter.write(
                        error
                    )
                }
            }
        }
    }

    companion object {

        /**
         * The synchronized lazy delegate creates a single instance even when get is first called
         * from several threads.
         */
        private val instance: CrashWriter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashWriter()
        }

        fun get(): CrashWriter {
            return instance
        }
    }
}
