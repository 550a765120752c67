/*
 * Checks network reachability by running a one-shot system ping every three seconds and passes
 * each result to the callback given at construction. Construction starts the schedule at once,
 * with the first run after 100 ms, on a single background thread. The callback runs on that
 * thread. release stops reporting and shuts down both executors.
 */
package com.brilator.ft_common.util

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 *  Description ：ping 工具 定时发
 */
class PingLoop (private val cb: (Boolean) -> Unit){

    /**
     * Written by release on the caller's thread and read on the scheduler thread, so it must be
     * volatile; a ping still running when release is called does not report.
     */
    @Volatile
    private var isStopped = false

    private var threadPoolExecutor: ThreadPoolExecutor? = null
    private var newScheduledThreadPool: ScheduledExecutorService? = null

    init {
        startGetDelay(cb)
    }

    private fun startGetDelay(cb: (Boolean) -> Unit) {
        // This executor only lends its thread factory to the scheduled pool; no task is ever
        // submitted to it.
        threadPoolExecutor = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue())
        newScheduledThreadPool =
            Executors.newScheduledThreadPool(1, threadPoolExecutor?.threadFactory)
        // Fixed-rate runs never overlap; a ping with its 2-second deadline fits inside the
        // 3-second period, and a longer run delays the next one.
        newScheduledThreadPool?.scheduleAtFixedRate({
            val ping = ping()
            if (!isStopped) cb(ping)
        }, 100, 3000, TimeUnit.MILLISECONDS)
    }

    private fun ping(): Boolean {
        var process: Process? = null
        try {
            // Sends one echo request with a 2-second deadline; exit code 0 means a reply arrived.
            // The setting ping.host names another host to reach (a test host points it at itself).
            val p = Runtime.getRuntime().exec("ping -c 1 -w 2 ${System.getProperty("ping.host") ?: "www.baidu.com"}")
            process = p
            val inputStream = p.inputStream
            val inputReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuffer = StringBuffer()
            var content: String?
            while (inputReader.readLine().also { content = it } != null) {
                stringBuffer.append(content)
            }
            val waitFor = p.waitFor()
            inputStream.close()
            inputReader.close()
            return waitFor == 0
        } catch (e: IOException) {
        } catch (e: InterruptedException) {
        } finally {
            process?.let {
                try {
                    it.inputStream.close()
                    it.errorStream.close()
                    it.outputStream.close()
                } catch (e: IOException) {
                }
                it.destroy()
            }
        }
        // Reached after an IOException or an interrupted wait, and both count as unreachable.
        return false
    }

    fun release() {
        isStopped = true
        // shutdownNow interrupts a running ping, which returns false, and isStopped then keeps
        // that result from reaching the callback.
        threadPoolExecutor?.shutdownNow()
        threadPoolExecutor = null
        newScheduledThreadPool?.shutdownNow()
        newScheduledThreadPool = null
    }
}
