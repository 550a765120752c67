/*
 * Records crashes and errors by rendering stack traces to text and writing them to xlog;
 * writeExceptionFile also reports to UMCrash and saves a timestamped text file. Every xlog write
 * first raises GlobalData's isHaveXLogInfoWrite flag. File writing runs on a cached thread pool,
 * so callers return before the file exists, and shutdown() stops the pool from accepting later
 * writes.
 */
package com.brilator.neakasa.util

import android.os.Build
import android.text.TextUtils
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.GlobalData
import com.tencent.mars.xlog.Log
import com.umeng.umcrash.UMCrash
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**********************************
 * @des      处理崩溃后写日志的类
 *********************************/
class CrashWriter private constructor() {
    private val executors: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Shared by pool threads; SimpleDateFormat is not thread-safe, so each use locks on it.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())

    /**
     * Null throwables are dropped; a null prefix becomes ";" and is joined to the trace with no
     * separator.
     */
    fun writeExceptionToXLog(tag: String, prefixInfo: String?, throwable: Throwable?) {
        throwable ?: return

        val outputStream = ByteArrayOutputStream()
        val msg = try {
            throwable.printStackTrace(PrintStream(outputStream))
            outputStream.toString()
        } finally {
            outputStream.close()
        }
        GlobalData.get().isHaveXLogInfoWrite.set(true)
        Log.e(tag, (prefixInfo ?: ";") + msg)
    }

    fun writeErrorToXLog(tag: String, message: String) {
        GlobalData.get().isHaveXLogInfoWrite.set(true)
        Log.e(tag, message)
    }

    fun writeExceptionFile(throwable: Throwable?) {
        throwable ?: return

        // Reports to UMCrash as a custom log of type "DefenseLib" before the local write.
        UMCrash.generateCustomLog(throwable, "DefenseLib")
        val outputStream = ByteArrayOutputStream()
        val msg = try {
            throwable.printStackTrace(PrintStream(outputStream))
            outputStream.toString()
        } finally {
            outputStream.close()
        }
        writeErrorMessageToLocalTxt(msg)
    }

    private fun writeErrorMessageToLocalTxt(message: String) {
        // Empty traces produce neither an xlog line nor a file.
        if (TextUtils.isEmpty(message)) {
            return
        }
        GlobalData.get().isHaveXLogInfoWrite.set(true)
        Log.e("ExceptionHandle", message)
        executors.execute {
            // API 28 and below write into the app's external "crash" files dir; newer versions
            // create the file through UriUtil and the content resolver under "Neakasa".
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                val logDir = MainApplication.getInstance().getExternalFilesDir("crash")
                if (!logDir!!.exists()) {
                    logDir.mkdir()
                }
                val timeStampString = synchronized(sdf) { sdf.format(Date()) }
                // The name follows "yyyy-MM-dd_HH:mm:ss_catch.txt", so two crashes in the same
                // second reuse one file, and FileOutputStream replaces its contents.
                val logFile = File(logDir, "${timeStampString}_catch.txt")
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                try {
                    FileOutputStream(logFile).use { out ->
                        out.write(message.toByteArray())
                        out.flush()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                val timeStampString = synchronized(sdf) { sdf.format(Date()) }
                val dirName = "Neakasa"
                val outFileName = "$timeStampString" + "_catch.txt"
                // A null uri abandons the write without any log.
                val uri = UriUtil.genValues(
                    MainApplication.getInstance(), outFileName,
                    "txt",
                    dirName
                ) ?: return@execute
                val stream = MainApplication.getInstance().contentResolver
                    .openOutputStream(uri, "w")!!
                stream.bufferedWriter().use { it.write(message) }
            }
        }
    }

    fun shutdown() {
        executors.shutdown()
    }

    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CrashWriter() }
        fun get() = instance
    }
}
