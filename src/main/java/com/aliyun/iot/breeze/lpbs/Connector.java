/*
 * Connects one device through the shared mix delegate and adapts it to the plugin connection
 * interface. startConnect opens the link by device id, then either fails, reports success, or runs
 * a TLV access-check exchange, depending on scan-record flags and protocol version. Every outcome
 * goes through onLoad, which calls the connect listener and pushes a matching online or offline
 * state to the registered state listener. mBreezeDevice holds the connected device; failures and
 * stopConnect clear it, and isDeviceConnected, asyncSendRequest and regDeviceStateListener read
 * it. One subscriber listener receives inbound bytes from onMessage.
 */
package com.aliyun.iot.breeze.lpbs;

import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.alcs.lpbs.api.AlcsPalConst;
import com.aliyun.alink.linksdk.alcs.lpbs.api.PluginMgr;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProviderListener;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.IThingCloudChannel;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.breeze.ComboAuthInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalMsgListener;
import com.aliyun.alink.linksdk.alcs.lpbs.utils.TextHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.biz.BreezeHelper;
import com.aliyun.iot.breeze.mix.ConnectStateChangeCallback;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDelegate;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.aliyun.iot.breeze.mix.MixMessage;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves one device, given as PalDeviceInfo at construction, and is also the device's raw inbound
 * message callback.
 */
public class Connector implements IPalConnect, MixBleDevice.OnMessageCallback {
    private static final String TAG = "[lpbs_breeze]" + Connector.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Command value passed to newMessage for both the access-check request and the auth-code
     * request.
     */
    public static final int SYS_CMD = 13;
    /**
     * Shared by all instances and used only by newRandomDigits to build the challenge string.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Turns link state changes into 1 for connected or 0 for disconnected, keyed by mInfo, and
     * ignores any other state. The listener can be swapped later, so the same instance stays
     * attached to the device across register and unregister calls.
     */
    class StateCallback implements ConnectStateChangeCallback{
        PalDeviceStateListener palDeviceStateListener;
        StateCallback(PalDeviceStateListener palDeviceStateListener){
            this.palDeviceStateListener = palDeviceStateListener;
        }
        public void setListener(PalDeviceStateListener palDeviceStateListener){
            this.palDeviceStateListener = palDeviceStateListener;
        }
        @Override
        public void onConnectionStateChange(int status, int newState) {
            Plugin.logw(TAG, "onConnectionStateChange status:" + status + " newState:" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Plugin.logw(TAG, "notify STATE_CONNECTED to listener");
                if (null != palDeviceStateListener) {
                    palDeviceStateListener.onDeviceStateChange(
                            PluginMgr.getInstance().toAliIoTPkDn(mInfo, "com.aliyun.iot.breeze.lpbs"), 1);
                }
            }

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Plugin.logw(TAG, "notify STATE_DISCONNECTED to listener");
                if (null != palDeviceStateListener) {
                    palDeviceStateListener.onDeviceStateChange(
                            PluginMgr.getInstance().toAliIoTPkDn(mInfo, "com.aliyun.iot.breeze.lpbs"), 0);
                }
            }
        }
    }

    /**
     * Created once with no listener; regDeviceStateListener fills it, and startConnect attaches it
     * to each device that connects.
     */
    private StateCallback mCurStateCallback = new StateCallback(null);

    private PalDeviceInfo mInfo;
    private MixBleDevice mBreezeDevice;
    /**
     * Read only by upRawTopic, which returns an empty string while this is null.
     */
    private BreezeHelper.DeviceInfo mConnectedDevcieInfo;
    /**
     * Holds at most one subscriber: subscribe sets it, unsubscribe clears it, and onMessage drops
     * bytes while it is null.
     */
    private PalMsgListener mSubListerner;
    private final AuthRegister mAuth;

    /**
     * auth may be null; protocol-6-or-later devices then get the access check with empty key,
     * random and signature fields.
     */
    public Connector(Object context, AuthRegister auth, PalDeviceInfo info) {
        this.mAuth = auth;
        this.mInfo = info;
    }

    @Override
    public void startConnect(final PalConnectParams palConnectParams, final PalConnectListener palConnectListener) {
        Plugin.logd(TAG, "startConnect. palConnectParams:" + palConnectParams +
                " palConnectListener:" + palConnectListener);
        // deviceId is the address passed to the delegate's open and close.
        final String mac = mInfo.deviceId;
        // Read before open so the bind-flag check depends on the state at the start of the
        // attempt; when the delegate reports 2, the check is skipped.
        final boolean fIsBindFlagNeedCheck = MixBleDelegate.getInstance().getDeviceState(mac) != 2;
        ConnectConfig connectConfig = new ConnectConfig();
        // dynamic connect keep type unless the params give one
        connectConfig.connectKeepType = (palConnectParams == null) ? AlcsPalConst.CONNECT_KEEP_TYPE_DYNAMIC : palConnectParams.connectKeepStrategy;
        // The delegate callback can report more than one state change. Only the first connected or
        // disconnected event decides the result, and later ones return at once.
        final AtomicBoolean isDone = new AtomicBoolean(false);
        MixBleDelegate.getInstance().open(false, mac, new ConnectionCallback() {
            @Override
            public void onConnectionStateChange(MixBleDevice iBreezeDevice, int state, int status) {

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    Plugin.logd(TAG, "CONNECTED iBreezeDevice:" + iBreezeDevice + " state:" + state +
                            " status:" + status +
                            " isBindFlagNeedCheck:" + fIsBindFlagNeedCheck);
                    if(isDone.get()){
                        return;
                    }
                    isDone.set(true);
                    // A connected event without a device object counts as failure: the link is
                    // closed and code 1 is reported.
                    if(iBreezeDevice == null){
                        Plugin.loge(TAG, "CONNECTED iBreezeDevice empty return connect faild");
                        mBreezeDevice = null;
                        MixBleDelegate.getInstance().close(mac, null);
                        onLoad(palConnectListener, 1, null, mInfo);
                        return;
                    }
                    mBreezeDevice = iBreezeDevice;
                    // Attaches the shared state callback so later link drops reach whichever
                    // listener is registered at that time.
                    mBreezeDevice.setDeviceStateChangeListener(mCurStateCallback);
                    // Rejects a device whose scan record supports the bind flag but does not have
                    // it set, and only when the pre-open state was not 2. For example,
                    // supported=true with set=false closes the link and reports code 1.
                    if(fIsBindFlagNeedCheck && mBreezeDevice != null && mBreezeDevice.getDescriptor() != null &&
                            mBreezeDevice.getDescriptor().getBreezeScanRecord() != null &&
                            mBreezeDevice.getDescriptor().getBreezeScanRecord().isBindFlagSupported() &&
                            !mBreezeDevice.getDescriptor().getBreezeScanRecord().isBindFlagSet()) {
                        Plugin.logw(TAG, "CONNECTED iBreezeDevice supportbindflag and bindflag not set return connect faild");
                        mBreezeDevice = null;
                        MixBleDelegate.getInstance().close(mac, null);
                        onLoad(palConnectListener, 1, null, mInfo);
                        return;
                    }

                    // Protocol version 6 or higher goes through the access check; lower versions
                    // go straight to success through otaCheck.
                    if(mBreezeDevice != null && mBreezeDevice.getDescriptor() != null &&
                            mBreezeDevice.getDescriptor().getBreezeScanRecord() != null &&
                            mBreezeDevice.getDescriptor().getBreezeScanRecord().getProtocolVersion() >= 6){
                        // Without an auth provider the check still runs, with null auth info, so
                        // the request carries empty fields.
                        if(mAuth == null || mAuth.getProvider() == null){
                            Plugin.logw(TAG, "CONNECTED mAuth empty or provider empty mAuth:" + mAuth);
                            checkAccessInfo(mBreezeDevice, palConnectParams, null, palConnectListener);
                            return;
                        }
                        // The connect result waits until the provider calls back. A result of any
                        // type other than ComboAuthInfo is passed on as null.
                        mAuth.getProvider().queryAuthInfo(
                                (palConnectParams == null)? null: PluginMgr.getInstance().toAliIoTPkDn(palConnectParams.deviceInfo, getPluginId()),
                                "QUERY_COMBO_ACCESSINFO_INFO",
                                null,
                                new IAuthProviderListener() {
                                    @Override
                                    public void onComplete(PalDeviceInfo iPalDeviceInfo, Object retInfo) {
                                        ComboAuthInfo comboAuthInfo = null;
                                        if (retInfo instanceof ComboAuthInfo) {
                                            comboAuthInfo = (ComboAuthInfo) retInfo;
                                        }
                                        checkAccessInfo(mBreezeDevice, palConnectParams, comboAuthInfo, palConnectListener);
                                        return;
                                    }
                                }
                        );
                        return;
                    }
                    otaCheck(palConnectListener);
                    return;
                }
                // A disconnect before any decision fails the connect with code 1, and close is not
                // called on this path.
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    Plugin.logw(TAG, "STATE_DISCONNECTED");
                    if(isDone.get()){
                        return;
                    }
                    isDone.set(true);
                    mBreezeDevice = null;
                    onLoad(palConnectListener, 1, null, mInfo);
                    return;
                }
            }
        });
    }

    /**
     * Sends an outer 0x0C element whose value is the TLV encoding of a 0xF1 element holding byte
     * 0, followed by elements 0x01, 0x02 and 0x03. Success needs error 1 and, inside some 0x0C
     * reply element, an inner 0x01 element whose first byte is 1. Success reports code 0 and then
     * tries the auth-code push; anything else closes the link and reports code 1.
     */
    private void checkAccessInfo(final MixBleDevice breezeDevice,
                                 final PalConnectParams palConnectParams,
                                 final ComboAuthInfo comboAuthInfo,
                                 final PalConnectListener palConnectListener) {
        // Reports 503 here, while the other failure paths report 1.
        if(breezeDevice == null) {
            ALog.w(TAG, "checkAccessInfo breezeDevice  empty");
            onLoad(palConnectListener, 503, null, mInfo);
            return;
        }
        List<TLV.Element> data = new ArrayList<>();
        byte[] bytesTmp = new byte[1];
        bytesTmp[0] = 0;
        data.add(new TLV.Element((byte)0xF1, bytesTmp));

        if(comboAuthInfo != null && comboAuthInfo.accessInfo != null &&
                !TextUtils.isEmpty(comboAuthInfo.accessInfo.accessKey) &&
                !TextUtils.isEmpty(comboAuthInfo.accessInfo.accessToken)){
            // A fresh 16-digit challenge is made on each attempt, so two checks with the same key
            // carry different random and signature values.
            String random = newRandomDigits(16);
            ALog.d(TAG, "checkAccessInfo accessKey:" + comboAuthInfo.accessInfo.accessKey +
                    " random:" + random);
            // The 0x01 value is the key's bytes, and 0x03 is what Utils.getHMacSha1Str derives
            // from the random string and the token.
            data.add(new TLV.Element((byte)0x01, comboAuthInfo.accessInfo.accessKey.getBytes()));
            try {
                // If encoding throws, element 0x02 is left out and only 0x01 and 0x03 follow the
                // 0xF1 element.
                data.add(new TLV.Element((byte) 0x02, random.getBytes("UTF-8")));
            } catch (Exception e){
                ALog.e(TAG, "getBytes error:" + e.toString());
            }
            data.add(new TLV.Element((byte)0x03, Utils.getHMacSha1Str(random, comboAuthInfo.accessInfo.accessToken)));
        } else {
            ALog.w(TAG, "checkAccessInfo comboAuthInfo or accessInfo  accessKey accessToken empty");
            // Keeps the same three tags with null values, so the layout matches the filled case.
            data.add(new TLV.Element((byte)0x01, null));
            data.add(new TLV.Element((byte)0x02, null));
            data.add(new TLV.Element((byte)0x03, null));
        }

        List<TLV.Element> elements = new ArrayList<>();
        // Wraps the encoded inner list as the value of one outer element, so the device receives
        // two levels of TLV.
        elements.add(new TLV.Element((byte)0x0C, TLV.toPayload(data)));

        ALog.d(TAG, "checkAccessInfo data:" + Utils.byte2hex(TLV.toPayload(elements)));

        MixMessage msg = mBreezeDevice.newMessage(false, SYS_CMD, TLV.toPayload(elements));
        mBreezeDevice.sendMessage(msg, new MixBleDevice.ResponseCallback() {
            @Override
            public void onResponse(int error, byte[] bytes) {
                if(DEBUG){
                    ALog.d(TAG, "checkAccessInfo  error:" + error + " bytes:" + Utils.byte2hex(bytes));
                }
                boolean isOk = false;
                // Only error 1 is parsed. Any other code leaves isOk false, which fails the
                // connect.
                if(1 == error){
                    List<TLV.Element> elements = TLV.parse(bytes);
                    if(elements != null){
                        for(TLV.Element element: elements){
                            // Skips reply elements other than 0x0C and parses each remaining value
                            // as a nested TLV list.
                            if(element == null || element.type != 0xc){
                                continue;
                            }
                            List<TLV.Element> elements1 = TLV.parse(element.value);
                            if(elements1 == null){
                                continue;
                            }
                            for(TLV.Element element1 : elements1){
                                if(element1 == null || element1.type != 0x1){
                                    continue;
                                }
                                // A null or empty value, or a first byte other than 1, counts as
                                // rejected. The break ends the inner scan, and the check below
                                // ends the outer one.
                                if(element1.value != null && element1.value.length > 0 && element1.value[0] == 1){
                                    isOk = true;
                                    break;
                                }
                            }
                            if(isOk){
                                break;
                            }
                        }
                    }
                }

                // Success is reported before the auth-code push, so that push's reply never
                // changes the connect outcome.
                if(isOk){
                    otaCheck(palConnectListener);
                    updateAuthCode(palConnectParams, breezeDevice, comboAuthInfo);
                } else {
                    mBreezeDevice = null;
                    MixBleDelegate.getInstance().close(mInfo.deviceId, null);
                    onLoad(palConnectListener, 1, null, mInfo);
                }
            }
        });
    }

    /**
     * Each character is '0' plus a SecureRandom value from 0 to 9. For example, length 3 could
     * give "507"; length 16 gives 16 such digits.
     */
    private static String newRandomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + SECURE_RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /**
     * Sends the sync auth code only when the sync info has non-empty key, token and auth code. The
     * request is an outer 0x0B element wrapping a 0xF1 element holding byte 0 and a 0x01 element
     * holding the code bytes. A confirmed reply makes the provider store the same ComboAuthInfo
     * under the update key, with no listener.
     */
    private void updateAuthCode(final PalConnectParams palConnectParams,
                                final MixBleDevice iBreezeDevice,
                                final ComboAuthInfo comboAuthInfo) {
        if(comboAuthInfo == null || comboAuthInfo.syncAccessInfo == null ||
                TextUtils.isEmpty(comboAuthInfo.syncAccessInfo.accessKey) ||
                TextUtils.isEmpty(comboAuthInfo.syncAccessInfo.accessToken) ||
                TextUtils.isEmpty(comboAuthInfo.syncAccessInfo.authCode)){
            ALog.w(TAG, "updateAuthCode comboAuthInfo or syncAccessInfo empty");
            return;
        }
        List<TLV.Element> elements = new ArrayList<>();

        List<TLV.Element> data = new ArrayList<>();
        byte[] bytesTmp = new byte[1];
        bytesTmp[0] = 0;
        data.add(new TLV.Element((byte)0xF1, bytesTmp));
        data.add(new TLV.Element((byte)0x01, comboAuthInfo.syncAccessInfo.authCode.getBytes()));

        elements.add(new TLV.Element((byte)0x0B, TLV.toPayload(data)));

        byte[] dataAll = TLV.toPayload(elements);

        ALog.d(TAG, "authcode accessKey:" + comboAuthInfo.syncAccessInfo.accessKey);

        iBreezeDevice.sendMessage(iBreezeDevice.newMessage(false, SYS_CMD, dataAll), new MixBleDevice.ResponseCallback() {
            @Override
            public void onResponse(final int error, final byte[] bytes) {
                boolean isOk = false;
                if(1 == error){
                    List<TLV.Element> elements = TLV.parse(bytes);
                    if(elements != null){
                        for(TLV.Element element: elements){
                            if(element == null || element.type != 0xb){
                                continue;
                            }

                            List<TLV.Element> elements1 = TLV.parse(element.value);
                            if(elements1 == null){
                                continue;
                            }
                            for(TLV.Element element1 : elements1){
                                // Unlike the access check, this loop keeps scanning after a match,
                                // so any inner 0x01 element starting with 1 marks success.
                                if(element1 == null || element1.type != 0x1 || element1.value.length <= 0){
                                    continue;
                                }
                                if(element1.value[0] == 1){
                                    isOk = true;
                                }
                            }
                        }
                    }
                }
                ALog.d(TAG, "updateAuthCode sendMessage onResponse code:" + error + " isSuccess:" + isOk + " bytes:" + TextHelper.byte2hex(bytes));
                if(isOk){
                    // comboAuthInfo is non-null here only when it came from the provider query in
                    // startConnect, so mAuth and its provider were non-null when that query ran.
                    mAuth.getProvider().queryAuthInfo(
                            (palConnectParams == null)? null: PluginMgr.getInstance().toAliIoTPkDn(palConnectParams.deviceInfo, getPluginId()),
                            "UPDATE_COMBO_ACCESSINFO_INFO",
                            comboAuthInfo,
                            null);
                }
            }
        });

    }

    /**
     * Reports success code 0 directly; nothing further is checked here.
     */
    private void otaCheck(final PalConnectListener palConnectListener){
        ALog.d(TAG, "otaCheck palConnectListener:" + palConnectListener);
        onLoad(palConnectListener, 0, null, mInfo);
    }
    /**
     * Code 0 maps to state 1 and any other code to state 0, so a 503 reports the device offline.
     * palConnectListener is dereferenced, so callers must pass one.
     */
    private void onLoad(PalConnectListener palConnectListener, int code, Map<String, Object> deviceInfo, PalDeviceInfo palDeviceInfo) {
        Plugin.logd(TAG, "invode onLoad code:" + code + " deviceInfoMap:" + deviceInfo + " info:" + palDeviceInfo);
        palConnectListener.onLoad(code, deviceInfo, PluginMgr.getInstance().toAliIoTPkDn(palDeviceInfo, "com.aliyun.iot.breeze.lpbs"));
        if(null != mCurStateCallback && null != mCurStateCallback.palDeviceStateListener){
            mCurStateCallback.palDeviceStateListener.onDeviceStateChange(PluginMgr.getInstance().toAliIoTPkDn(palDeviceInfo, "com.aliyun.iot.breeze.lpbs"),
                    code == 0 ? 1 : 0);
        }
    }

    @Override
    public void stopConnect(PalDeviceInfo palDeviceInfo) {
        Plugin.logd(TAG, "stopConnect. palDeviceInfo:" + palDeviceInfo);
        // Closes by the passed device's id, not by mInfo.
        final String mac = palDeviceInfo.deviceId;
        // Cleared before close, so isDeviceConnected reports false at once.
        mBreezeDevice = null;
        MixBleDelegate.getInstance().close(mac, new ConnectionCallback() {
            @Override
            public void onConnectionStateChange(MixBleDevice iBreezeDevice, int i, int i1) {
            }
        });
    }

    @Override
    public boolean asyncSendRequest(final PalReqMessage palReqMessage, final PalMsgListener palMsgListener) {
        Plugin.logd(TAG, "asyncSendRequest palReqMessage:" + palReqMessage);
        // Fails at once with code 1 when no ready device is held, and returns false so the caller
        // knows nothing was sent.
        if (!isDeviceConnected(null)) {
            Plugin.logw(TAG, "asyncSendRequest device not connected, ignore");
            if (null != palMsgListener) {
                PalRspMessage msg = new PalRspMessage();
                msg.code = 1;
                palMsgListener.onLoad(msg);
            }
            return false;
        }
        mBreezeDevice.sendMessage(palReqMessage.payload, new MixBleDevice.ResponseCallback() {
            @Override
            public void onResponse(int error, byte[] bytes) {
                ALog.d(TAG, "sendMessage onResponse error:" + error + "payload:" + (palReqMessage.payload == null?" null":new String(palReqMessage.payload)) + " data:" + (bytes == null? "null": new String(bytes)));
                // payload always takes the reply bytes. A non-1 error is also copied into code,
                // while error 1 leaves code at its default.
                PalRspMessage rspMsg = new PalRspMessage();
                rspMsg.payload = bytes;
                if (1 == error) {
                    rspMsg.payload = bytes;
                } else {
                    rspMsg.code = error;
                }
                if (null != palMsgListener) {
                    palMsgListener.onLoad(rspMsg);
                }
                return;
            }
        });
        return true;
    }

    @Override
    public boolean subscribe(PalSubMessage palSubMessage, final PalMsgListener palMsgListener, PalMsgListener palMsgListener1) {
        Plugin.logd(TAG, "subscribe topic:" + palSubMessage.topic);
        // Accepts the topic if it equals the raw-up topic, ignoring case, or contains "thing".
        // While upRawTopic returns empty, only the second test matters for non-empty topics. The
        // acknowledgement goes to the first listener, and the second listener replaces any earlier
        // inbound subscriber.
        if(upRawTopic().equalsIgnoreCase(palSubMessage.topic) || palSubMessage.topic.contains("thing")) {
            PalRspMessage rspMsg = new PalRspMessage();
            rspMsg.code = 0;
            rspMsg.payload = palSubMessage.payload;
            palMsgListener.onLoad(rspMsg);
            mSubListerner = palMsgListener1;
        } else {
            PalRspMessage rspMsg = new PalRspMessage();
            rspMsg.code = 1;
            rspMsg.payload = palSubMessage.payload;
            palMsgListener.onLoad(rspMsg);
        }
        return true;
    }

    @Override
    public boolean unsubscribe(PalSubMessage palSubMessage, PalMsgListener palMsgListener) {
        Plugin.logd(TAG, "unsubscribe topic:" + palSubMessage.topic);
        // Uses the same acceptance test as subscribe. An accepted unsubscribe drops the inbound
        // subscriber whatever listener was passed.
        if(upRawTopic().equalsIgnoreCase(palSubMessage.topic) || palSubMessage.topic.contains("thing")){
            PalRspMessage rspMsg = new PalRspMessage();
            rspMsg.code = 0;
            rspMsg.payload = palSubMessage.payload;
            palMsgListener.onLoad(rspMsg);
            mSubListerner = null;
        } else {
            PalRspMessage rspMsg = new PalRspMessage();
            rspMsg.code = 1;
            rspMsg.payload = palSubMessage.payload;
            palMsgListener.onLoad(rspMsg);
        }
        return true;
    }

    /**
     * Builds the topic from mInfo. For example, product model P and device id D give
     * /sys/P/D/thing/model/up_raw.
     */
    String upRawTopic() {
        if (null == mConnectedDevcieInfo) {
            Plugin.logw(TAG, "not connected yet.");
            return "";
        }

        return "/sys/" + mInfo.productModel + "/" + mInfo.deviceId + "/thing/model/up_raw";
    }

    @Override
    public boolean isDeviceConnected(PalDeviceInfo palDeviceInfo) {
        // Reads the field once into a local so a concurrent clear cannot null it between the null
        // check and ready().
        MixBleDevice breezeDevice = mBreezeDevice;
        return breezeDevice != null && breezeDevice.ready();
    }

    @Override
    public boolean regDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener) {
        Plugin.logd(TAG, "regDeviceStateListener listener:" + palDeviceStateListener);
        // Replaces the listener inside the shared callback, then reattaches the callback to the
        // device if one is held.
        mCurStateCallback.setListener(palDeviceStateListener);
        MixBleDevice breezeDevice = mBreezeDevice;
        if(null != breezeDevice){
            breezeDevice.setDeviceStateChangeListener(mCurStateCallback);
        }
        return true;
    }

    @Override
    public boolean unregDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener) {
        Plugin.logd(TAG, "regDeviceStateListener listener:" + palDeviceStateListener);
        // Clears the listener whichever one was passed in.
        mCurStateCallback.setListener(null);
        return true;
    }


    @Override
    public void onCloudChannelCreate(IThingCloudChannel iThingCloudChannel) {
        //do nothing
    }

    @Override
    public void onMessage(byte[] bytes) {
        if(mSubListerner != null) {
            PalRspMessage rspMessage = new PalRspMessage();
            rspMessage.code = 0;
            rspMessage.payload = bytes;
            mSubListerner.onLoad(rspMessage);
        }
    }

    @Override
    public int getConnectType(PalDeviceInfo palDeviceInfo) {
        // Returns the same value for any device passed.
        return 4;
    }

    @Override
    public String getPluginId() {
        // The same literal that onLoad and StateCallback pass for device conversion.
        return "com.aliyun.iot.breeze.lpbs";
    }
}
