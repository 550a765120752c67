package com.brilator.ft_pair_machine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_common.util.ble.AttConstant;
import com.brilator.ft_pair_machine.util.AESKt;
import com.brilator.lib_crypto.AES;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for a device in BLE pairing mode, over the platform's BLE shadows: it advertises the pairing service,
 * takes the app's connection, reads the Wi-Fi details the app writes (JSON frames ending in CR LF, the command
 * AES-encrypted with the key the app sends it with), joins the Wi-Fi, that is, enrolls in the IoT cloud with the
 * token sha256(random + hex(password)) that the app polls for, and answers "upload_wifi_state" 102 (its answer
 * encrypted with the key the app reads answers with). When the router refuses the password it answers 201 (the Wi-Fi
 * join timed out) with the router's code 2.
 */
public final class BleDevice {
    private final String productKey, deviceName, password;
    private final StringBuilder frame = new StringBuilder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AttConstant.mCharacteristicUUID_R,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;

    /** The device comes in range; the router it is to join takes that password. */
    public static void inRange(String mac, String name, String productKey, String deviceName, String password) {
        new BleDevice(productKey, deviceName, password).advertise(mac, name);
    }

    private BleDevice(String productKey, String deviceName, String password) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.password = password;
    }

    private void advertise(String mac, String name) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(AttConstant.mServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(AttConstant.mCharacteristicUUID_W,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(String chunk) {
                received(chunk);
                return super.setValue(chunk);
            }
        });
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
            main.post(() -> shadowOf(g).notifyConnection(mac));
        });
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.writeBytes(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xe0, (byte) 0xff});
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        adv.write(n.length + 1);
        adv.write(0x09);
        adv.writeBytes(n);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -50, 0));
    }

    /** A chunk the app wrote; a frame ends in CR LF. */
    private synchronized void received(String chunk) {
        frame.append(chunk);
        if (!chunk.endsWith(AttConstant.SPLIT_CMD)) return;
        JsonObject request = JsonParser.parseString(frame.toString().trim()).getAsJsonObject();
        frame.setLength(0);
        JsonObject command = JsonParser.parseString(AES.desEncrypt(request.get("data").getAsString(),
                "YOUR_AES_KEY", "YOUR_AES_IV")).getAsJsonObject();
        if (!"config_wifi".equals(command.get("cmd").getAsString())) return;
        JsonObject wifi = command.getAsJsonObject("data");
        int code = 201;
        if (password.equals(wifi.get("password").getAsString())) {
            IoTCloud.enroll(productKey, deviceName, sha256(wifi.get("random").getAsString() + hex(password)));
            code = 102;
        }
        JsonObject state = new JsonObject();
        state.addProperty("cmd", "upload_wifi_state");
        state.addProperty("code", code);
        state.addProperty("result", code == 201 ? "code:2;rssi:-50" : "");
        state.addProperty("FW", "1.0.3");
        answer(state.toString());
    }

    /** Notifies the app of one answer frame. */
    private void answer(String json) {
        StringBuilder text = new StringBuilder(json);
        while (text.length() % 16 != 0) text.append(' ');
        JsonObject out = new JsonObject();
        out.addProperty("data", AESKt.INSTANCE.encrypt(text.toString()));
        out.addProperty("len", text.length());
        byte[] bytes = (out + AttConstant.SPLIT_CMD).getBytes(StandardCharsets.UTF_8);
        main.post(() -> {
            notify.setValue(bytes);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes);
        });
    }

    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private static String sha256(String s) throws IllegalStateException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
