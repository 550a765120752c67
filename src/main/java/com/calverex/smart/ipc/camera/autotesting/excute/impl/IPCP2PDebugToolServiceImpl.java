/*
 * Wraps one camera P2P handle, made once per device id, so that a debug tool can drive it through
 * the IPCP2PDebugToolService API. The constructor gets the camera core from ThingIPCSdk and
 * creates the handle for devId. Each operation then makes the matching SDK call and passes
 * onSuccess and onFailure back unchanged to the caller's OperationDebugAPICallBack. The handle and
 * devId are the only state the methods share. Nothing here checks the order of calls, so it is up
 * to callers to connect before previewing, talking, recording or playing back, and to call
 * destroyP2P at the end.
 */
package com.calverex.smart.ipc.camera.autotesting.excute.impl;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.ipc.debugtool.api.IPCP2PDebugToolService;
import com.calverex.smart.ipc.debugtool.api.OperationDebugAPICallBack;

public class IPCP2PDebugToolServiceImpl extends IPCP2PDebugToolService {

    /**
     * The one P2P handle that every method uses. It is set only in the constructor and stays null
     * if ThingIPCSdk returns no camera core. In that case every method below returns at once
     * without calling the SDK or the caller's callback, so callers get no reply at all.
     */
    private IThingSmartCameraP2P smartCameraP2P;

    private String mClientTraceId;

    /**
     * The id given to the constructor. p2pConnect passes this value, so each instance is tied to a
     * single device for its whole life.
     */
    private String devId;

    public IPCP2PDebugToolServiceImpl(String devId) {
        super();
        this.devId = devId;
        // Runs with the device bean for devId before the handle is created. The value it returns
        // is not kept.
        CameraConstant.getSdkProvider(ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId));
        IThingIPCCore cameraInstance = ThingIPCSdk.getCameraInstance();
        // If the core is missing, the handle is never created, and no other method assigns the
        // field later.
        if (cameraInstance != null) {
            smartCameraP2P = cameraInstance.createCameraP2P(devId);
        }
    }

    @Override
    public void generateView(Object view) {
        // Binds the given view to the handle and then adds a frame listener to that same handle.
        // Calling this more than once registers another listener each time. destroyP2P is the only
        // method that removes listeners.
        if (smartCameraP2P != null) {
            smartCameraP2P.generateCameraView(view);
            //添加帧回调
            smartCameraP2P.registerP2PCameraListener(new AbsP2pCameraListener() {
                @Override
                public void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] info, boolean isFrame, int format) {
                    super.receiveFrameDataForMediaCodec(camera, data, width, height, info, isFrame, format);
                }
            });
        }
    }

    @Override
    @Deprecated
    public void p2pCreateDevice(int sdkProvider, int p2pType, String pwd, String clientTraceId, String devId, String token, String p2pId, String initString, String localKey, String localId, OperationDebugAPICallBack callBack) {
        // Logs a warning and does nothing else. None of the arguments are read and callBack is
        // never called, so a caller waiting on that callback gets no reply.
        L.w("IPCP2PDebugToolServiceImpl", "p2pCreateDevice func is deprecated");
    }

    @Override
    public void p2pConnect(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Connects using the devId fixed at construction. This inner callback is the pattern
            // every method below repeats: it passes sessionId, requestId and either data or
            // errCode through unchanged, and skips the call when callBack is null, so a null
            // callBack is allowed.
            smartCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }
    }

    @Override
    public void p2pStartPreview(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // The clarity is fixed at STANDEND, so callers of this method cannot choose it.
            smartCameraP2P.startPreview(ICameraP2P.STANDEND, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }
    }


    @Override
    public void disconnect(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Only disconnects. The handle and any frame listener from generateView stay in place,
            // because only destroyP2P removes the listener.
            smartCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pStopPreview(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Stops the live preview started by p2pStartPreview. Any result comes back through
            // callBack in the same way as for the other calls.
            smartCameraP2P.stopPreview(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pGetVideoClarity(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // The clarity arrives as the data string of onSuccess and is passed on as it is, with
            // no parsing here.
            smartCameraP2P.getVideoClarity(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }


    }

    @Override
    public void p2pSetVideoClarity(int definition, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // definition is passed straight to the SDK with no range check here. A value the SDK
            // rejects can show up only through onFailure, which is relayed unchanged.
            smartCameraP2P.setVideoClarity(definition, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }


    }

    @Override
    public void p2pStartTalk(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // No talk state is kept here, so calling this twice sends two start requests to the
            // SDK instead of filtering the second one.
            smartCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pStopTalk(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Pairs with p2pStartTalk. As with starting, it adds no local state, so how extra
            // calls are handled is left to the SDK's reply.
            smartCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pMute(int mute, final OperationDebugAPICallBack callBack) {

        if (smartCameraP2P != null) {
            // The mode is always LIVE, so this method cannot change playback audio. The int value
            // of mute is forwarded without any mapping.
            smartCameraP2P.setMute(ICameraP2P.PLAYMODE.LIVE, mute, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }


    }

    @Override
    public void p2pSnapshot(Context ctx, String filePath, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // The SDK takes filePath before the context, which is the reverse of this method's
            // parameter order. The mode is fixed to LIVE, so the snapshot is taken from the live
            // stream.
            smartCameraP2P.snapshot(filePath, ctx, ICameraP2P.PLAYMODE.LIVE, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pStartRecord(Context context, String foldpath, String fileName, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // foldpath and then context are passed to startRecordLocalMp4. Success or failure is
            // relayed in the same way as for the other calls.
            smartCameraP2P.startRecordLocalMp4(foldpath, context, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pStopRecord(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Takes no path. It ends the recording held by this handle and relays the SDK's
            // result.
            smartCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pQueryPlaybackByMonth(int year, int month, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // year and month are forwarded with no conversion, so the caller must supply the
            // numbering that queryRecordDaysByMonth expects. The list of days comes back as
            // onSuccess data.
            smartCameraP2P.queryRecordDaysByMonth(year, month, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }
    }

    @Override
    public void p2pQueryPlaybackByDay(int year, int month, int day, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Like the month query, but it asks for the time slices of one day. year, month and
            // day are passed through unchanged, so their numbering rules are the same.
            smartCameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pstartplayback(int startTime, int playTime, int endTime, final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // startTime, playTime and endTime go through unchanged and in the same order. The null
            // final argument means no value is given for that last parameter.
            smartCameraP2P.startPlayBack(startTime, playTime, endTime, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            }, null);
        }

    }

    @Override
    public void p2ppausePlayback(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Pauses the playback started by p2pstartplayback. This method keeps no paused flag,
            // so each call goes to the SDK.
            smartCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pResumePlayback(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Resumes paused playback. There is no local check that playback was paused first, so
            // the SDK decides what an early call does.
            smartCameraP2P.resumePlayBack(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }

    @Override
    public void p2pStopplayback(final OperationDebugAPICallBack callBack) {
        if (smartCameraP2P != null) {
            // Ends playback on the handle and relays the SDK's result.
            smartCameraP2P.stopPlayBack(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (callBack != null) callBack.onSuccess(sessionId, requestId, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (callBack != null) callBack.onFailure(sessionId, requestId, errCode);
                }
            });
        }

    }


    @Override
    public void destroyP2P() {
        if (smartCameraP2P != null) {
            // Removes the frame listener first, then destroys the handle, so the listener from
            // generateView is removed before the handle it belongs to is destroyed.
            smartCameraP2P.removeOnP2PCameraListener();
            smartCameraP2P.destroyP2P();
        }

    }
}
