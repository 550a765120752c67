/*
 * Abstract camera operations over P2P that a subclass implements. The methods return void, so each
 * outcome comes through the OperationDebugAPICallBack passed in: success with a session id, a
 * request id and a data string, or failure with an error code. Preview, talk, recording and
 * playback each have a start and a stop method, alongside queries, setters and a snapshot call, so
 * a caller keeps the callback rather than a return value.
 */
package com.calverex.smart.ipc.debugtool.api;

import android.content.Context;

/**
 * The camera operations the auto-test runs on one device's P2P session; each reports through its
 * callback.
 */
public abstract class IPCP2PDebugToolService {

    /**
     * This is one of only two members without a callback, and it takes an untyped Object, so the
     * view type a subclass accepts is not fixed here.
     */
    public abstract void generateView(Object view);

    public abstract void p2pCreateDevice(int sdkProvider, int p2pType, String pwd, String clientTraceId, String devId,
                                         String token, String p2pId, String initString, String localKey,
                                         String localId, OperationDebugAPICallBack callBack);

    public abstract void p2pConnect(OperationDebugAPICallBack callBack);

    public abstract void p2pStartPreview(OperationDebugAPICallBack callBack);

    public abstract void disconnect(OperationDebugAPICallBack callBack);

    public abstract void p2pStopPreview(OperationDebugAPICallBack callBack);

    public abstract void p2pGetVideoClarity(OperationDebugAPICallBack callBack);

    public abstract void p2pSetVideoClarity(int definition, OperationDebugAPICallBack callBack);

    public abstract void p2pStartTalk(OperationDebugAPICallBack callBack);

    public abstract void p2pStopTalk(OperationDebugAPICallBack callBack);

    public abstract void p2pMute(int mute, OperationDebugAPICallBack callBack);

    public abstract void p2pSnapshot(Context ctx, String filePath, OperationDebugAPICallBack callBack);

    public abstract void p2pStartRecord(Context context, String foldpath, String fileName,
                                        OperationDebugAPICallBack callBack);

    public abstract void p2pStopRecord(OperationDebugAPICallBack callBack);

    public abstract void p2pQueryPlaybackByMonth(int year, int month, OperationDebugAPICallBack callBack);

    public abstract void p2pQueryPlaybackByDay(int year, int month, int day, OperationDebugAPICallBack callBack);

    public abstract void p2pstartplayback(int startTime, int playTime, int endTime, OperationDebugAPICallBack callBack);

    public abstract void p2ppausePlayback(OperationDebugAPICallBack callBack);

    public abstract void p2pResumePlayback(OperationDebugAPICallBack callBack);

    public abstract void p2pStopplayback(OperationDebugAPICallBack callBack);

    /**
     * This method has no callback either, so a caller learns nothing of its outcome through this
     * contract.
     */
    public abstract void destroyP2P();
}
