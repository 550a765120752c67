/*
 * A single shared UDP client that checks whether a host and port respond. isUdpPortAvailable
 * creates the DatagramSocket on demand and connects it to the target. It then sends one JSON
 * control message and waits for any reply in a fixed 45-byte buffer. Any failure closes the
 * socket, so the next call starts with a new one. All callers share the socket and the receive
 * packet through the singleton returned by get().
 */
package com.brilator.ft_common.util.kt_util

import android.system.ErrnoException

import com.brilator.ft_common.util.GsonUtils

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

class UdpSocket private constructor(){

    /**
     * socket对象
     */
    private var socket:DatagramSocket?=null

    companion object {
        /**
         * SYNCHRONIZED lazy initialization builds exactly one instance, even when several threads
         * call get() at once.
         */
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UdpSocket()
        }
        fun get(): UdpSocket =instance
    }

    private var offset=0

    private val buffer = ByteArray(45)

    /**
     * A reply longer than 45 bytes is truncated to fit this buffer when received.
     */
    private val packet= DatagramPacket(buffer,offset,45)


    fun createSocket(){
        // The previous socket is closed first, so recreating it doesn't leave the old one open.
        closeSocket()
        try {
            socket= DatagramSocket()
        } catch (e: ErrnoException) {
            e.printStackTrace()
        } catch (e: SocketException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     *  关闭socket
     */
    fun closeSocket(){
        try {
            socket?.close()
            // Setting the socket to null makes the next isUdpPortAvailable call create a fresh
            // socket.
            socket=null
        } catch (e: Exception) {
            System.out.print("")
        }
    }

    /**
     * 请求一次
     */
    fun isUdpPortAvailable(command: Int, iotId: String, userId: String, ipStr:String, port:Int?): Boolean {
        // A null port returns false without touching the network.
        if (port==null){
            return false
        }
        if(socket==null){
            createSocket()
        }
        // Returns true as soon as any datagram arrives, whatever its contents; returns false on
        // any exception, including the receive timeout.
        return   try {
            val dataMessage = mapOf(
                Pair("data", mapOf(
                    Pair("ctrlCode", command),
                    Pair("sn", iotId),
                    Pair("userId", userId))),
                Pair("infoType", 21020),
                Pair("connectionType", "1"),
                Pair("dInfo", mapOf(
                    Pair("userId", "lghUserId"),
                    Pair("ts", "21973"))))
            var inetAddress= InetAddress.getByName(ipStr)
            socket?.connect(inetAddress,port!!)
            // GsonUtils turns the nested maps into JSON, and toByteArray encodes it as UTF-8.
            var data= GsonUtils.objToJson(dataMessage).toByteArray()
            // The packet carries no address, so send relies on the connect call above to reach the
            // target.
            val sendPacket = DatagramPacket(data, data.size)
            socket?.send(sendPacket)
            packet.address=InetAddress.getByName(ipStr)
            packet.port=port
            // This waits up to 2 s for a datagram, as long as the reachability ping waits; a port
            // that stays silent reads as unavailable. Don't call it on the main thread.
            socket!!.soTimeout = 2000
            socket!!.receive(packet)
            val bufferResponse = packet.data.toString(Charsets.UTF_8)
            true
        } catch(e: java.lang.Exception) {
            closeSocket()
            socket=null
            false
        }
    }

}
