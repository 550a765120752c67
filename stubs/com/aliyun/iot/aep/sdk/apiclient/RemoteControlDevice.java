// Plain stand-in for the robots' local remote-control port: a UDP socket on this machine's loopback (a free port)
// that IoTCloud names in its RemoteControl reply {Ip, Port}. It keeps every command the app sends
// ({"data":{"ctrlCode":..,"sn":iotId,..},..}) by device and answers each with a short acknowledgement.
// Tests read what arrived with RemoteControlDevice.commands(iotId).
package com.aliyun.iot.aep.sdk.apiclient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RemoteControlDevice {
    private static DatagramSocket socket;
    private static final Map<String, List<Integer>> commands = new LinkedHashMap<>();

    private RemoteControlDevice() {
    }

    /** The control codes the device with this iotId received, in order. */
    public static synchronized List<Integer> commands(String iotId) {
        List<Integer> got = commands.get(iotId);
        return got == null ? new ArrayList<>() : new ArrayList<>(got);
    }

    /** The address the devices listen on; the socket opens on first use. */
    static synchronized InetSocketAddress address() {
        if (socket == null) {
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(RemoteControlDevice::serve, "remote-control-device");
            t.setDaemon(true);
            t.start();
        }
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    private static void serve() {
        byte[] buffer = new byte[4096];
        while (true) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                return;
            }
            try {
                JSONObject data = new JSONObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8))
                        .getJSONObject("data");
                int code = data.getInt("ctrlCode");
                synchronized (RemoteControlDevice.class) {
                    commands.computeIfAbsent(data.optString("sn"), k -> new ArrayList<>()).add(code);
                }
                byte[] ack = new JSONObject().put("ctrlCode", code).put("result", 0).toString()
                        .getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(ack, ack.length, in.getSocketAddress()));
            } catch (JSONException | IOException e) {
                // a datagram the device can't read gets no answer
            }
        }
    }
}
