/*
 * Sends a remote-control command as one JSON datagram over a single DatagramSocket, which the
 * whole process shares through a lazily built singleton. sendRemoteCtrl puts the command, iotId
 * and userId into a nested map and serializes it with GsonUtils. It returns whether the send
 * finished without an IOException, and it records each failure.
 */
package com.brilator.neakasa.util

import com.umeng.umcrash.UMCrash
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.LazyThreadSafetyMode
import kotlin.collections.mapOf

class UdpSocket private constructor() {
    private val socket = DatagramSocket()
    companion object {
        private val instance : UdpSocket by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            UdpSocket()
        }

        fun get() = instance
    }


     fun sendRemoteCtrl(
        command: Int,
        iotId: String,
        userId: String,
        ipStr: String,
        port: Int,
        isLogEnable: Boolean
    ): Boolean {
        var isSend = false
        // Host lookup sits outside the try block, so an unresolvable host throws to the caller
        // instead of returning false.
        val addr: InetAddress = InetAddress.getByName(ipStr)

        // 构建请求数据包
        val dataObj = mapOf(
            "data" to
                    mapOf(
                        "ctrlCode" to command, "sn" to iotId, "userId" to userId
                    ),
            "infoType" to 21020,
            "connectionType" to "1",
            "dInfo" to mapOf(
                "userId" to "lghUserId", "ts" to "21973"
            )
        )

        val data = GsonUtils.objToJson(dataObj).toByteArray()
        val packet = DatagramPacket(data, data.size, addr, port)

        try {
            socket.send(packet)
            // True means only that the socket accepted the datagram; UDP gives no delivery
            // confirmation.
            isSend = true
        } catch (e: IOException) {
            CrashWriter.get().writeExceptionFile(e)
            if (isLogEnable)
                UMCrash.generateCustomLog(
                    "remote_control",
                    "发送command:${command} 失败，原因:${e.localizedMessage}"
                )
        }


        return isSend
    }
}
