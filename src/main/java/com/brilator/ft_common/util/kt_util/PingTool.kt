/*
 * Checks whether the device can reach the internet, using a fixed domain as the probe target.
 * checkNetWork starts a throttled background ping whose exit status is stored in isNetConnect,
 * then answers from ConnectivityManager alone. startNetDiagnosis resets the shared companion state
 * and resolves the domain through domainIp and parseDomain. It then has execIP make up to two
 * timed TCP connects to port 80 of the first resolved address, with execSocket recording each
 * round-trip time in RttTimes. One shared instance is created lazily under a lock and returned by
 * get().
 */
package com.brilator.ft_common.util.kt_util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import com.brilator.ft_common.app.MainApplication
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 域名连通性检测
 */
class PingTool private constructor() {
    /**
     * One slot per connect attempt, sized to CONN_TIMES: a positive value is the connect time in
     * ms, -1 marks a timeout and -2 marks any other I/O failure.
     */
    private val RttTimes = LongArray(2)
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Written only by ping's background task: true exactly when the last ping process exited with
     * status 0. It starts true until the first ping completes.
     */
    private val isNetConnect = AtomicBoolean(true)
    /**
     * -1 means no ping has run yet, so the first ping() call is never throttled.
     */
    private var lastPingTime: Long = -1
    private var pingInterval = 2000L
    /**
     * Times a blocking connect bounded by the current TIME_OUT. For example, a connect that
     * finishes 120 ms after start stores 120. SocketTimeoutException must be caught before
     * IOException because it is a subclass, otherwise timeouts would be recorded as -2.
     */
    private fun execSocket(socketAddress: InetSocketAddress, index: Int) {
        val socket = Socket()
        try {
            val start = System.currentTimeMillis()
            socket.connect(socketAddress, TIME_OUT)
            val end = System.currentTimeMillis()
            RttTimes[index] = end - start
        } catch (e: SocketTimeoutException) {
            CrashWriter.get().writeExceptionFile(e)
            RttTimes[index] = -1
            e.printStackTrace()
        } catch (e: IOException) {
            CrashWriter.get().writeExceptionFile(e)
            RttTimes[index] = -2
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the socket whether the connect succeeded or threw.
                socket.close()
            } catch (e: IOException) {
                CrashWriter.get().writeExceptionFile(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * The ping runs asynchronously and its result never affects this return value; only
     * isNetConnect is updated later.
     */
    private fun checkNetWork(): Boolean {
        ping()
        val connectivityManager =
            MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        /**Android 10 a novější: získat stav připojení*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and newer, no active network counts as disconnected; no capabilities counts as connected.
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return true
            // Only Wi-Fi or cellular counts as connected, so a network that has capabilities but
            // neither transport, such as Ethernet only, returns false.
            return networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        // Before Android 10 the availability flag of the active network info decides. A missing
        // network info returns false, and any exception is treated as connected.
        val legacyManager =
            MainApplication.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            val activeNetworkInfo = legacyManager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isAvailable
        } catch (exception: Exception) {
            CrashWriter.get().writeExceptionFile(exception)
            exception.printStackTrace()
            true
        }
    }

    /**Zahájení diagnostiky připojení k síti*/
    private fun startNetDiagnosis() {
        // Cleared first so that index 0 of the list and the array refers to this run's lookup
        // rather than an earlier one.
        mAddressIpList.clear()
        mAddress = null
        //Stav síťového signálu
        if (checkNetWork()) {
            //Diagnostika domény
            if (parseDomain()) {
                //Vyřešte adresu IP
                execUseJava()
            }
        }
    }

    /**Získejte stav připojení k síti*/
    val networkConnect: Boolean
        get() = checkNetWork()

    /**
     * Throttled on elapsedRealtime, so wall-clock changes do not matter. With lastPingTime 10000,
     * a call at 11500 returns early (1500 < 2000), while a call at 12000 runs. The timestamp is
     * set before the task is queued, so repeated calls within the interval do not start further
     * pings.
     */
    fun ping() {
        val nowTime = SystemClock.elapsedRealtime()
        if (lastPingTime != -1L && nowTime - lastPingTime < pingInterval) {
            return
        }
        lastPingTime = nowTime
        executor.execute {
            var status = -1
            var p: Process? = null
            try {
                // -c 1 sends a single echo request and -w 2 caps the whole run at two seconds.
                p = Runtime.getRuntime().exec("ping -c 1 -w 2 $mDomain")
                val content = p.inputStream
                val reader = BufferedReader(
                    InputStreamReader(content)
                )
                var str: String? = null
                val buf = StringBuffer()
                // Output is read to the end before waitFor so the child process cannot block on a
                // full output pipe.
                reader.use {
                    while (reader.readLine().also { str = it } != null) {
                        buf.append(str)
                    }
                }
                status = p.waitFor()
            } catch (e: IOException) {
                CrashWriter.get().writeExceptionFile(e)
            } catch (e: InterruptedException) {
                CrashWriter.get().writeExceptionFile(e)
            } finally {
                p?.destroy()
                // status keeps its initial -1 when exec or waitFor throws, so any failure stores
                // false.
                isNetConnect.set(status == 0)
            }
        }
    }

    private fun execUseJava(): Boolean {
        // Only the first resolved address is tried; parseDomain added that same address's text
        // form at index 0 of mAddressIpList.
        return if (mAddress != null && mAddress!!.isNotEmpty()) {
            execIP(mAddress!![0], mAddressIpList[0])
        } else {
            false
        }
    }

    //Připojte se přednostně k IP adrese vrácené prvním DNS
    private fun execIP(remoteInetAddress: InetAddress?, ip: String?): Boolean { //Nejprve otevřete připojení Socket
        if (remoteInetAddress == null || ip == null) {
            return false
        }
        //Můžete se připojit k DNS dvakrát
        var isReachable = false
        var time = 0
        val address = InetSocketAddress(remoteInetAddress, PORT)
        var index = 0
        // index is incremented inside the call, so RttTimes[index - 1] is the attempt just made.
        // The loop exits early only on two consecutive failures of the same kind: [-1, -1] sets
        // time to -1 and [-2, -2] sets it to -2. Both lead to false, while results such as [-1,
        // 85] return true.
        while (index < CONN_TIMES) {
            execSocket(address, index++)
            if (RttTimes[index - 1] == -1L) { //Ekvivalentní TIME_OUT
                // TIME_OUT lives in the companion, so the increase carries over to later attempts
                // and later diagnoses: 3000 becomes 7000 after one timeout.
                TIME_OUT += 4000
                if (index > 1 && RttTimes[index - 2] == -1L) {
                    time = -1
                    break
                }
            } else if (RttTimes[index - 1] == -2L) { //Ekvivalentní jiné výjimce
                if (index > 1 && RttTimes[index - 2] == -2L) {
                    time = -2
                    break
                }
            }
        }
        if (time != -2 && time != -1) {
            var count = 0
            for (i in 0 until CONN_TIMES) {
                if (RttTimes[i] > 0) {
                    count++
                }
            }
            isReachable = true
        }
        return isReachable
    }

    private fun parseDomain(): Boolean {
        val stringObjectMap =
            domainIp
        // useTime holds the lookup duration in milliseconds as a decimal string, so it is parsed
        // with toInt below.
        val getByNameTime = stringObjectMap["useTime"] as String?
        mAddress = stringObjectMap["remoteInet"] as Array<InetAddress>?
        return if (mAddress != null) {
            mAddressIpList.add(mAddress!![0].hostAddress)
            true
        } else {
            //Pokud doba resoluce adresy přesahuje 10 sekund, vyřešte znovu
            if (getByNameTime != null && getByNameTime.toInt() > 10000) {
                mAddress = domainIp["remoteInet"] as Array<InetAddress>?
                if (mAddress != null) {
                    mAddressIpList.add(mAddress!![0].hostAddress)
                    return true
                }
            }
            false
        }
    }

    /**
     * Each read performs a new blocking DNS lookup. The map always holds the key remoteInet (the
     * address array, or null after UnknownHostException) and the key useTime (elapsed ms as a
     * string). Other exceptions from the lookup are not caught here.
     */
    private val domainIp: Map<String, Any?>
        private get() {
            val map: MutableMap<String, Any?> = HashMap()
            var start: Long = 0
            try {
                start = System.currentTimeMillis()
                val mInetSocketAddress = InetAddress.getAllByName(mDomain)
                val getByNameTime = "" + (System.currentTimeMillis() - start)
                map["remoteInet"] = mInetSocketAddress
                map["useTime"] = getByNameTime
            } catch (e: UnknownHostException) {
                CrashWriter.get().writeExceptionFile(e)
                val getByNameTime = "" + (System.currentTimeMillis() - start)
                e.printStackTrace()
                map["remoteInet"] = null
                map["useTime"] = getByNameTime
            }
            return map
        }

    /**
     * Companion state is shared by every use of the class, and startNetDiagnosis resets mAddress
     * and mAddressIpList before each run.
     */
    companion object {
        private const val mDomain = "www.baidu.com"
        private const val PORT = 80
        private const val CONN_TIMES = 2 //Počet připojení
        private var TIME_OUT = 3000 //Časový limit připojení
        private var mAddress //Získejte celou IP adresu domény
                : Array<InetAddress>? = null
        private val mAddressIpList: MutableList<String> =
            ArrayList() //Uložte IP adresu domény

        /**Jednořádková mechanická objekt inicializace*/
        private val instance:PingTool by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            PingTool()
        }

        /**
         * Returns the single PingTool; the first call builds it under the lazy delegate's lock.
         */
        fun get()= instance
    }
}
