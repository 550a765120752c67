/*
 * Connects the JS bridge to device operations. Each bridge method reads the iotId from its JSON
 * params and forwards the request to SerializeDeviceMgr with a callback. When the asynchronous
 * result arrives, it is parsed and passed to the BoneCallback. Most results go through onCallback,
 * which reports success only when the code field equals 200. subscribeAll records a per-iotId flag
 * and a JSContext, and its notification listener emits named events to that JSContext while the
 * flag stays true. unsubscribeAll turns the flag off and drops the context. onDevStateChange uses
 * the stored contexts to push local-connection changes. Static helpers build responses shaped as
 * {code, message, data}.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDevice;
import com.aliyun.alink.linksdk.tmp.config.DeviceConfig;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bonecode server的module，用于理性物模型和bonecode的连接
 * 提供一下能力给bonecode使用：
 * 1、属性获取和设置
 * 2、服务执行
 * 3、事件、属性推送
 *
 */
public class BoneThing extends BaseBoneService {
    // API 信息
    public static final String API_NAME = "BoneThing";
    /**
     * Event names emitted through JSContext.emitter, which the page can listen for.
     */
    public static final String API_EVENTNOTIFY = "BoneThingEventNotify";
    public static final String API_LOCALCONNECTCHANGE = "BoneThingLocalConnectionChange";
    public static final String API_UNBIND = "BoneThingUnbind";
    public static final String API_ON_DEVICE_WIFI_STATUS = "onDeviceWifiStatus";
    /**
     * Emitted names for property, event and status pushes. They are chosen in subscribeAll by a
     * substring of the topic.
     */
    private static final String API_Properties = "BoneThingPropertiesChange";
    private static final String API_Events = "BoneThingEvent";
    private static final String API_Status = "BoneThingStatusChange";
    private static final String TAG = "BoneThing";

    // 错误码定义
    public static final String CODE_ERRPR = "ERROR";
    /**
     * Sent as the failure message, together with CODE_PARAMS, when params carry no usable iotId.
     */
    public static final String MSG_THINGID_EMPTY = "thing id cannot be empty";

    /**
     * CODE_PARAMS marks bad input from the caller. CODE_ERRPR marks a request that failed or a
     * result that could not be parsed.
     */
    public static final String CODE_PARAMS = "PARAMS_ERROR";
    // 理性SDK相关
    protected SerializeDeviceMgr mSerializeDevMgr;

    /**
     * Holds only the value that onInitialize stores.
     */
    private Context context = null;
    /**
     * Maps an iotId to the JSContext of its subscriber. subscribeAll fills it, unsubscribeAll
     * removes entries, and onDevStateChange reads it. It is a concurrent map, so reads on
     * notification threads can overlap with writes from bridge calls.
     */
    private ConcurrentHashMap<String, JSContext> jsContextMap = null;
    /**
     * Created lazily by subscribeAll or unsubscribeAll. An entry is true while that iotId is
     * subscribed, and the notification listener checks it on every push.
     */
    private Map<String, Boolean> subFlagMap = null;

    public BoneThing() {
        jsContextMap = new ConcurrentHashMap<>();
        if (mSerializeDevMgr == null) {
            // This runs at construction, before onInitialize. The manager is therefore created
            // with the context field as it is at that point, which is null.
            mSerializeDevMgr = new SerializeDeviceMgr(context);
        }
    }

    @Override
    public void onInitialize(Context context) {
        // The base class initializes first, then the context is kept for this instance.
        super.onInitialize(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        ALog.d(TAG, "onDestroy this:" + this);
        if (mSerializeDevMgr != null) {
            // Releases the manager. The subscription maps are left as they are.
            mSerializeDevMgr.unInit();
        }
    }

    /**
     * 异步接口:获取属性
     */
    @BoneMethod
    public void getProps(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getProps()");
        // parseThingId returns null for missing params or a missing iotId. TextUtils.isEmpty
        // treats both null and "" as missing, so either case fails at once with PARAMS_ERROR.
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }
        // Passes this instance along with the id. The answer comes back asynchronously through
        // onComplete.
        mSerializeDevMgr.getProps(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getProps(), request complete," + isSuccess);
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                    return;
                } else {
                    try {
                        ALog.d(TAG, "getProps(), request complete, data = " + (data != null? (String) data: ""));
                        // data must be a String that holds a JSON object. Any other payload, or
                        // text that is not valid JSON, ends up in the catch and is reported as a
                        // parse error.
                        JSONObject json = new JSONObject((String)data);
                        // The request itself succeeded, but JS still sees a failure unless the
                        // parsed JSON has code 200.
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }

    /**
     * 异步接口:获取状态
     */
    @BoneMethod
    public void getStatus(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getStatus()");
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }
        // Same flow as getProps, but it asks for the device status.
        mSerializeDevMgr.getStatus(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getStatus(), request complete," + isSuccess);
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                    return;
                } else {
                    try {
                        ALog.d(TAG, "getStatus(), request complete," + isSuccess + ", " + (data != null? (String) data: ""));
                        JSONObject json = new JSONObject((String)data);
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }
    /**
     * 异步接口:获取事件
     */
    @BoneMethod
    public void getEvents(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getEvents()");
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }

        // Uses getLastEvent, so the result is the last event the manager holds. It does not fetch
        // a list of events.
        mSerializeDevMgr.getLastEvent(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getEvents(), request complete," + isSuccess);
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                    return;
                } else {
                    try {
                        ALog.d(TAG, "getEvents(), request complete," + isSuccess + ", " + (data != null? (String) data: ""));
                        JSONObject json = new JSONObject((String)data);
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }
    /**
     * 异步接口:设置属性
     */
    @BoneMethod
    public void setProps(JSONObject params, final BoneCallback boneCallback) {
        // params is dereferenced here, before any check, to log its content.
        ALog.d(TAG, "setProps(),params = " + params.toString());
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }
        try {
            // Removes these two keys before the whole object, iotId included, is sent on as the
            // payload. remove on a missing key does nothing.
            params.remove("QosLevel");
            params.remove("NeedRsp");
        } catch (Exception e ) {
            ALog.d(TAG, "setProps(), remove error, e=" + e.toString());
        }
        String setValue = params.toString();
        // The remaining params object is serialized and sent as the property payload.
        mSerializeDevMgr.setProps(this, thingId, setValue, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "setProps(), request complete," + isSuccess);
                    // isSuccess is not checked here, so every result goes through onCallback. For
                    // example, if data is null, the empty object has no code, optInt gives 0, and
                    // JS receives failed("0", "", "", null).
                    try {
                        ALog.d(TAG, "setProps(), request complete," + isSuccess + ", " + (data != null? (String) data: ""));
                        JSONObject json = new JSONObject();
                        if (data != null) {
                            json = new JSONObject((String)data);
                        }

                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        ALog.d(TAG, "setProps(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
            }
        });
    }
    /**
     * 异步接口:设置属性别名
     */
    @BoneMethod
    public void setPropertyAlias(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "setPropertyAlias params:" + params + " boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }
        // The params are sent unchanged, with no keys removed as setProps does.
        mSerializeDevMgr.setPropertyAlias(this, thingId, params.toString(), new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "setPropertyAlias onComplete isSuccess:" + isSuccess + " data:" + (data != null? String.valueOf(data): ""));
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        if (data != null) {
                            // String.valueOf accepts any payload type. A payload whose string form
                            // is not JSON ends up in the catch.
                            json = new JSONObject(String.valueOf(data));
                        }
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        ALog.d(TAG, "setPropertyAlias(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }
    /**
     * 异步接口:执行服务
     */
    @BoneMethod
    public void callService(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "callService params:" + params + " boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        if (TextUtils.isEmpty(thingId)) {
            boneCallback.failed(CODE_PARAMS, MSG_THINGID_EMPTY, "");
            return;
        }
        //先检查必要的参数
        try {
            // Validates the input before sending. getString and getJSONObject throw when
            // "identifier" or the "args" object is missing or cannot be converted. For example,
            // {"iotId":"a","identifier":"s","args":{}} passes, while one without args fails with
            // PARAMS_ERROR.
            params.getString("identifier");
            params.getJSONObject("args");
            params.remove("QosLevel");
            params.remove("NeedRsp");
        } catch (Exception e) {
            ALog.d(TAG, "callService(), get identifier or value error, e=" + e.toString());
            boneCallback.failed(CODE_PARAMS, "cannot get corret identifier or value", "");
            return;
        }
        String setValue = params.toString();
        // The validated params, minus the two removed keys, go to the manager as the call payload.
        mSerializeDevMgr.callService(this, thingId, setValue, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "callService(), request complete," + isSuccess);
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                } else {
                    try {
                        ALog.d(TAG, "callService(), request complete," + isSuccess + ", " + (data != null? (String) data: ""));
                        JSONObject json = new JSONObject();
                        if (data != null) {
                            json = new JSONObject((String)data);
                        }
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }
    /**
     * 订阅设备所有的推送， 属性、事件、状态
     */
    @BoneMethod
    public void subscribeAll(final JSContext jsBridge, JSONObject params, final BoneCallback callback) {
        ALog.d(TAG, "subscribeAll() this:" + this);
        String thingId = parseThingId(params);
        // Created on first use. If unsubscribeAll runs first, it creates the map itself.
        if (subFlagMap == null) {
            subFlagMap = new HashMap<>();
        }
        // With an empty id nothing is recorded. Because the listener below checks the flag,
        // notifications then never reach JS, yet the call still reports success.
        if (!TextUtils.isEmpty(thingId)) {
            subFlagMap.put(thingId, true);
            jsContextMap.put(thingId, jsBridge);
        }
        // Success is returned before the subscription request is even issued. It does not confirm
        // that the manager accepted the subscription.
        callback.success(getSuccessRspJson(new JSONObject()));
        // The listener captures jsBridge from this call. The JSContext stored in jsContextMap is
        // not used here.
        mSerializeDevMgr.subAllEvents(this, thingId, null, new IPanelEventCallback() {
            @Override
            public void onNotify(String thingId, String s, Object o) {
                ALog.d(TAG, "onNofity(),s = " + s);
                // This gate makes unsubscribeAll work. unsubscribeAll only sets the flag to false
                // and never calls the manager, so notifications keep arriving and are dropped
                // here.
                if (subFlagMap != null && subFlagMap.containsKey(thingId) && subFlagMap.get(thingId)){
                    //未做订阅，就不做推送。
                    if (null == jsBridge) {
                        ALog.e(TAG, "subAllEvents onNotify jsBridge null thingId:" + thingId + " this:" + this);
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        ALog.d(TAG, "onNofity(),s = " + s + ", data = " + (o != null? (String) o: ""));
                        // If o is not a String or not valid JSON, the empty object created above
                        // is emitted instead.
                        json = new JSONObject((String)o);
                    } catch (Exception e) {
                        ALog.d(TAG, "onNofity(), parse error, e" + e.toString());
                    }
                    //属性变化
                    if (s.contains("thing/properties") && jsBridge != null) {
                        jsBridge.emitter(API_Properties, json);
                        return;
                    }
                    //事件通知
                    if (s.contains("thing/events") && jsBridge != null) {
                        jsBridge.emitter(API_Events, json);
                        return;
                    }
                    //状态变化
                    if (s.contains("thing/status") && jsBridge != null) {
                        jsBridge.emitter(API_Status, json);
                        return;
                    }
                    //本地连接通道
                    if (s.contains(API_LOCALCONNECTCHANGE) && jsBridge != null) {
                        jsBridge.emitter(API_LOCALCONNECTCHANGE, json);
                        return;
                    }
                    //设备事件上报
                    if (s.contains("_thing/event/notify") && jsBridge != null) {
                        try {
                            // An Unbind notification must carry value.operation. The match ignores
                            // case, so "unbind" also emits BoneThingUnbind. Any other operation is
                            // only logged.
                            JSONObject value = json.getJSONObject("value");
                            String operation = value.getString("operation");
                            if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("Unbind")) {
                                ALog.d(TAG, "API_UNBIND notify API_UNBIND:" + API_UNBIND + " data:" + json);
                                jsBridge.emitter(API_UNBIND, json);
                            } else {
                                ALog.e(TAG, "not API_UNBIND data:" + json);
                           }
                        } catch(Exception e) {
                            // When value or operation is missing, or is not of the right type, the
                            // raw payload goes to JS as BoneThingEventNotify instead.
                            jsBridge.emitter(API_EVENTNOTIFY, json);
                        }
                    } else if (s.contains("thing/wifi/status/notify") && jsBridge != null) {
                        //设备网络状态上报
                        try {

                            ALog.d(TAG, "emitter topic=" + s + ", data=" + json);
                            // Wi-Fi status pushes are forwarded as onDeviceWifiStatus. Topics that
                            // match none of the branches are dropped without notice.
                            jsBridge.emitter(API_ON_DEVICE_WIFI_STATUS, json);
                        } catch(Exception e) {
                            jsBridge.emitter(API_EVENTNOTIFY, json);
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消推送
     */
    @BoneMethod
    public void unsubscribeAll(JSONObject params, final BoneCallback callback) {
        ALog.d(TAG, "unsubscribeAll()");
        String thingId = parseThingId(params);
        if (subFlagMap == null) {
            subFlagMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(thingId)) {
            // Keeps the key with the value false instead of removing it, so the flag check in the
            // subscribeAll listener fails. The manager is not told about the change.
            subFlagMap.put(thingId, false);
            jsContextMap.remove(thingId);
        }
        // Always reports success, even when no iotId was given.
        callback.success(getSuccessRspJson(new JSONObject()));
    }

    /**
     * 异步接口:获取本地连接通道是否连接
     */
    @BoneMethod
    public void getLocalConnectionState(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getLocalConnectionState() boneCallback:" + boneCallback);
        // With no callback nothing is requested, because the result would have nowhere to go.
        if (boneCallback == null) {
            ALog.e(TAG, "getLocalConnectionState boneCallback null");
            return;
        }
        String thingId = parseThingId(params);
        mSerializeDevMgr.getLocalConnectionState(thingId, new IPanelCallback() {

            @Override
            public void onComplete(boolean status, Object o) {
                if (status) {
                    JSONObject resp = null;
                    TmpEnum.DeviceState state = TmpEnum.DeviceState.DISCONNECTED;
                    // The manager may answer with several types. A DeviceState is mapped directly,
                    // a String must hold an integer code, and a JSONObject is passed through
                    // unchanged. Any other type is treated as DISCONNECTED.
                    if (o instanceof TmpEnum.DeviceState) {
                        state = (TmpEnum.DeviceState)o;
                        resp = RespUtils.getLocalConnectStateResp(state);
                    } else if (o instanceof String){
                        int status_int = Integer.valueOf(String.valueOf(o));
                        resp = RespUtils.getLocalConnectStateResp(status_int);
                    } else if (o instanceof JSONObject) {
                        ALog.d(TAG, "getLocalConnectionState onComplete JSONObject.");
                        resp = (JSONObject) o;
                    } else {
                        resp = RespUtils.getLocalConnectStateResp(state);
                    }
                    // This path calls success directly and skips onCallback's code check.
                    boneCallback.success(resp);
                } else {
                    // A failed query is turned into a response with code 300. onCallback then
                    // reports it as a failure, unless RespUtils sets the code field to 200.
                    JSONObject connResp = RespUtils.getResp(300, "getLocalConnectionState return false");
                    onCallback(boneCallback, connResp);
                }
            }
        });
    }
    /**
     * 异步接口:开始本地连接
     */
    @BoneMethod
    public void startLocalConnect(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "startLocalConnect() boneCallback:" + boneCallback);
        if (boneCallback == null) {
            ALog.e(TAG, "startLocalConnect boneCallback error");
            return;
        }
        String thingId = parseThingId(params);
        mSerializeDevMgr.startLocalConnect(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                // Both outcomes arrive as success. JS must read the result field, which is
                // "success" or "failure", to know whether the connection started.
                if (isSuccess) {
                    boneCallback.success(RespUtils.getResultResp("success"));
                } else {
                    boneCallback.success(RespUtils.getResultResp("failure"));
                }
            }
        });
    }
    /**
     * 异步接口:结束本地连接
     */
    @BoneMethod
    public void stopLocalConnect(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "stopLocalConnect() boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        mSerializeDevMgr.stopLocalConnect(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "stopLocalConnect onComplete isSuccess:" + isSuccess);
                // Like startLocalConnect, failure is reported through success with result
                // "failure".
                if (isSuccess) {
                    boneCallback.success(RespUtils.getResultResp("success"));
                } else {
                    boneCallback.success(RespUtils.getResultResp("failure"));
                }
            }
        });
    }
    /**
     * 异步接口:获取产品的物模型
     */
    @BoneMethod
    public void getTsl(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getTsl boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        // The result is the product's thing model. Its JSON goes through onCallback, so it needs
        // code 200 to reach success.
        mSerializeDevMgr.getTsl(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getTsl onComplete isSuccess:" + isSuccess + " data:" + (
                    data != null? String.valueOf(data): ""));
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        if (data != null) {
                            json = new JSONObject(String.valueOf(data));
                        }
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        ALog.d(TAG, "getTsl(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }

    /**
     * 异步接口:获取设备详细信息
     */
    @BoneMethod
    public void getDetailInfo(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getDetailInfo boneCallback:" + boneCallback);
        String thingId = parseThingId(params);
        // Same flow as getTsl. Any payload is accepted as long as its string form is a JSON
        // object.
        mSerializeDevMgr.getDetailInfo(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getDetailInfo onComplete isSuccess:" + isSuccess + " data:" + (
                    data != null? String.valueOf(data): ""));
                if (!isSuccess) {
                    boneCallback.failed(CODE_ERRPR, "request error", "");
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        if (data != null) {
                            json = new JSONObject(String.valueOf(data));
                        }
                        onCallback(boneCallback, json);
                    } catch (Exception e) {
                        ALog.d(TAG, "getDetailInfo(), request complete, parse error");
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }

    /**
     * 异步接口:获取设备的网络状态
     */
    @BoneMethod
    public void getWifiStatus(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getWifiStatus params:" + params + " boneCallback:" + boneCallback);
        String thingId = parseThingId(params);

        mSerializeDevMgr.getWifiStatus(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getWifiStatus onComplete isSuccess:" + isSuccess + " data:" + (
                    data != null? String.valueOf(data): ""));
                if (!isSuccess) {
                    // The early return sits inside the null check. Without a callback, execution
                    // continues into the try block below.
                    if (boneCallback != null) {
                        boneCallback.failed(CODE_ERRPR, "request error", "");
                        return;
                    }
                }
                try {
                    JSONObject json = new JSONObject();
                    // The String payload is read as an integer. For example, "1" becomes
                    // {"status":1}. A non-numeric or non-String payload goes to the catch. The
                    // result is sent with success directly, without a code field.
                    json.put("status",Integer.valueOf( (String)data) );

                    if (boneCallback != null) {
                        boneCallback.success(json);
                    }
                } catch (Exception e) {
                    ALog.d(TAG, "getWifiStatus(), request complete, parse error");
                    if (boneCallback != null) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }

    /**
     * 异步接口:获取设备支持的网络类型
     */
    @BoneMethod
    public void getDeviceNetTypesSupported(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getDeviceNetTypesSupported params:" + params + " boneCallback:" + boneCallback);
        String thingId = parseThingId(params);

        mSerializeDevMgr.getDeviceNetTypesSupported(this, thingId, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ALog.d(TAG, "getDeviceNetTypesSupported onComplete isSuccess:" + isSuccess + " data:" + (
                    data != null? String.valueOf(data): ""));
                if (!isSuccess) {
                    if (boneCallback != null) {
                        boneCallback.failed(CODE_ERRPR, "request error", "");
                        return;
                    }
                }
                try {
                    JSONObject json = new JSONObject();
                    // Same conversion as in getWifiStatus. For example, "3" becomes {"types":3}.
                    json.put("types",Integer.valueOf( (String)data) );
                    if (boneCallback != null) {
                        boneCallback.success(json);
                    }
                } catch (Exception e) {
                    ALog.d(TAG, "getDeviceNetTypesSupported(), request complete, parse error");
                    if (boneCallback != null) {
                        boneCallback.failed(CODE_ERRPR, "request success, parse error", "");
                    }
                }
            }
        });
    }


    /**
     * 用于bonecode接口调用后回调
     * @param callback
     * @param data
     */
    public static void onCallback(BoneCallback callback, JSONObject data) {
        // If the callback or the data is null, the result is only logged, so JS receives no reply
        // at all.
        if (callback == null || data == null) {
            ALog.e(TAG, "onCallback error boneCallback or result empty ");
            return;
        }
        try {
            // optInt also accepts numeric strings, so both {"code":"200"} and {"code":200} lead to
            // success. A missing or non-numeric code gives 0, which counts as failure.
            int code = data.optInt("code");
            if (code == 200) {
                callback.success(data);
            } else {
                String message = data.optString("message");
                String localizedMsg = data.optString("localizedMsg");
                JSONObject extra = data.optJSONObject("extra");
                // Failure reuses the payload's own fields. For example, {"code":500,"message":"m"}
                // becomes failed("500", "m", "", null), since optString returns "" and
                // optJSONObject returns null when the key is missing.
                callback.failed(String.valueOf(code), message, localizedMsg, extra);
            }
        } catch(Exception e) {
            ALog.e(TAG, "bonething onCallback e:" + e.toString());
        }
    }


    /**
     * 解析json，得到thingId
     * @param param
     * @return
     */
    public static String parseThingId(JSONObject param) {
        String thingId = null;
        try {
            // getString turns non-string values into strings, so {"iotId":123} gives "123". A null
            // param or a missing key is caught and leads to a null return.
            thingId = param.getString("iotId") ;
        } catch(Exception e) {
            ALog.e(TAG, "parseThingId(),error = " + e.toString());
        }
        return thingId;
    }

    /**
     * Builds a DeviceConfig that holds only the iotId and asks TmpSdk's device manager to create
     * the device from it.
     */
    private IDevice getDevice(String thingId) {
        DeviceBasicData basicData = new DeviceBasicData();
        basicData.setIotId(thingId);
        DeviceConfig config = new DeviceConfig();
        config.setBasicData(basicData);
        return TmpSdk.getDeviceManager().createDevice(config);
    }

    /**
     * 返回给js调用成功的json数据
     */
    public static JSONObject getSuccessRspJson(JSONArray data) {
        // The code is stored as the string "200". onCallback's optInt still reads it as 200.
        return getRspJson("200", "success", data);
    }


    public static JSONObject getSuccessRspJson(JSONObject data) {
        return getRspJson("200", "success", data);
    }

    /**
     * Wraps data as {code, message, data}. It returns null only if a put throws.
     */
    public static JSONObject getRspJson(String code, String msg, JSONObject data) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            ret.put("message", msg);
            ret.put("data", data);
            ALog.d(TAG, "rsp bone json = " + ret.toString());
            return ret;
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
        }
        return null;
    }

    /**
     * The same envelope as above, but for array data.
     */
    public static JSONObject getRspJson(String code, String msg, JSONArray data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("message", msg);
            json.put("data", data);
            return json;
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
        }
        return null;
    }

    /**
     * 返回给js的推送信息
     * @param topic
     * @param params
     * @return
     */
    private JSONObject getPushJson(String topic, String params) {
        // Builds {method: topic, params: parsed object}. It returns null when params is not JSON
        // object text.
        try {
            JSONObject json = new JSONObject();
            json.put("method", topic);
            json.put("params", new JSONObject(params));
            return json;
        } catch(Exception e) {
            ALog.d(TAG, "getPushJson, e = " + e.toString());
        }
        return null;
    }

    /**
     * 设备状态变化通知
     * @param thingId
     * @param topic
     * @param data
     */
    public void onDevStateChange(String thingId, String topic, Object data) {
        ALog.d(TAG, "onDevStateChange onNotify(),s = " + topic +  " o:" + data);
        // Without an id there is no key to look up a subscriber's JSContext.
        if (TextUtils.isEmpty(thingId)) {
            ALog.e(TAG, "onDevStateChange onNotify thingId is empty.");
            return;
        }
        if (jsContextMap == null) {
            ALog.e(TAG, "onDevStateChange onNotify no subscriber.");
            return;
        }
        // Only iotIds registered by subscribeAll, and not yet removed by unsubscribeAll, have a
        // context here. Any other id is dropped.
        JSContext jsBridge = jsContextMap.get(thingId);
        if (jsBridge == null) {
            ALog.e(TAG, "onDevStateChange onNotify jsBridge null thingId.");
            return;
        }
        JSONObject json = new JSONObject();
        // A JSONObject payload is used as it is. Any other type, a JSON string included, is
        // replaced by an empty object.
        if (data instanceof JSONObject) {
            json = (JSONObject)data;
        }
        // Only local-connection topics are emitted. Other topics are logged on entry and then
        // ignored.
        if (topic.contains(API_LOCALCONNECTCHANGE)) {
            //本地连接状态变化
            ALog.d(TAG, "jsBridge emit API_LOCALCONNECTCHANGE:" + API_LOCALCONNECTCHANGE + " data:" + json);
            jsBridge.emitter(API_LOCALCONNECTCHANGE, json);
        }
    }
}
