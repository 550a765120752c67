// Stand-in for the IoT home SDK's P2P camera session over a device of ThingCloud. A session connects to a signed-in
// user's online device; preview, talk, clarity, mute and a local recording then change its state. No video reaches
// the JVM and the device keeps no recordings: snapshots and the stop of a local recording fail with NO_FRAME (no frame
// was written), playback days and slices are empty ("[]") and playback fails with NO_RECORD. Callbacks run on the
// caller's thread. session(devId) is the latest session created for a device.
package com.calverex.smart.home.sdk;

import android.content.Context;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThingCameraP2P implements IThingSmartCameraP2P {
    public static final int NO_DEVICE = -1;
    public static final int NOT_CONNECTED = -2;
    public static final int NOT_PREVIEWING = -3;
    public static final int NO_FRAME = -4;
    public static final int NO_RECORD = -5;

    private static final Map<String, ThingCameraP2P> sessions = new ConcurrentHashMap<>();

    private final String devId;
    private final int sessionId;
    private int requestId;
    private boolean connected;
    private boolean previewing;
    private boolean talking;
    private boolean recording;
    private int clarity = ICameraP2P.HD;
    private int mute = ICameraP2P.MUTE;
    private AbsP2pCameraListener listener;

    public ThingCameraP2P(String devId) {
        this.devId = devId;
        this.sessionId = (int) ThingCloud.newId();
        sessions.put(devId, this);
    }

    /** The latest session created for the device; null when none was. */
    public static ThingCameraP2P session(String devId) {
        return sessions.get(devId);
    }

    /** The clarity the session's stream is in (ICameraP2P.HD or ICameraP2P.STANDEND). */
    public int clarity() {
        return clarity;
    }

    /** A camera is a device of ThingCloud with a camera dp code table (see ThingCloud.bind). */
    public static boolean isCamera(String devId) {
        ThingCloud.Device d = ThingCloud.device(devId);
        return d != null && !d.dpCodes.isEmpty();
    }

    private synchronized void answer(int errCode, String data, OperationDelegateCallBack callBack) {
        int request = ++requestId;
        if (callBack == null) return;
        if (errCode == 0) callBack.onSuccess(sessionId, request, data);
        else callBack.onFailure(sessionId, request, errCode);
    }

    private int live() {
        return connected ? 0 : NOT_CONNECTED;
    }

    /**
     * The view passed in is ignored here, so nothing is drawn into it, unlike the SDK, whose
     * session binds its video output to that view.
     */
    @Override
    public void generateCameraView(Object view) {
    }

    /**
     * The listener is only stored: no frame ever arrives in this stub, so
     * receiveFrameDataForMediaCodec is never called, whereas the SDK's session hands video frames
     * to it while a preview runs.
     */
    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        ThingCloud.Device d = ThingCloud.device(devId);
        boolean ok = ThingCloud.session != null && devId.equals(this.devId) && d != null
                && Boolean.TRUE.equals(d.bean.isOnline);
        connected = connected || ok;
        answer(ok ? 0 : NO_DEVICE, "", callBack);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        connected = previewing = talking = recording = false;
        answer(0, "", callBack);
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        int err = live();
        if (err == 0) {
            this.clarity = clarity;
            previewing = true;
        }
        answer(err, "", callBack);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        int err = previewing ? 0 : NOT_PREVIEWING;
        previewing = talking = recording = false;
        answer(err, "", callBack);
    }

    @Override
    public void getVideoClarity(OperationDelegateCallBack callBack) {
        answer(live(), String.valueOf(clarity), callBack);
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack callBack) {
        int err = live();
        if (err == 0) this.clarity = clarity;
        answer(err, String.valueOf(this.clarity), callBack);
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        int err = previewing ? 0 : NOT_PREVIEWING;
        if (err == 0) talking = true;
        answer(err, "", callBack);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        int err = talking ? 0 : NOT_PREVIEWING;
        talking = false;
        answer(err, "", callBack);
    }

    @Override
    public void setMute(ICameraP2P.PLAYMODE mode, int mute, OperationDelegateCallBack callBack) {
        int err = live();
        if (err == 0) this.mute = mute;
        answer(err, String.valueOf(this.mute), callBack);
    }

    @Override
    public void snapshot(String path, Context context, ICameraP2P.PLAYMODE mode, OperationDelegateCallBack callBack) {
        answer(previewing ? NO_FRAME : NOT_PREVIEWING, "", callBack);
    }

    @Override
    public void startRecordLocalMp4(String folder, Context context, OperationDelegateCallBack callBack) {
        int err = previewing ? 0 : NOT_PREVIEWING;
        if (err == 0) recording = true;
        answer(err, "", callBack);
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        int err = recording ? NO_FRAME : NO_RECORD;
        recording = false;
        answer(err, "", callBack);
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        answer(live(), "[]", callBack);
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        answer(live(), "[]", callBack);
    }

    @Override
    public void startPlayBack(int startTime, int playTime, int endTime, OperationDelegateCallBack callBack,
                              OperationDelegateCallBack finishCallBack) {
        int err = live();
        answer(err == 0 ? NO_RECORD : err, "", callBack);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack callBack) {
        answer(NO_RECORD, "", callBack);
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack callBack) {
        answer(NO_RECORD, "", callBack);
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack callBack) {
        answer(NO_RECORD, "", callBack);
    }

    @Override
    public void destroyP2P() {
        connected = previewing = talking = recording = false;
        listener = null;
    }
}
