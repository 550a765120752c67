/*
 * Forwards JS bridge calls to one BoneThing instance that it creates and owns. Each call is routed
 * by its method name and gets the first argument of the call as a JSONObject. Before the
 * delegate's own onInitialize runs, onInitialize clears the isBoneInit flag that BaseBoneService
 * declares, using reflection. onDestroy is passed straight to the delegate.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

/**
 * bonecode代理
 */
public final class BoneThing$$_Proxy implements BoneService {
    /**
     * Created together with the proxy. Every lifecycle call and every routed call goes to this
     * instance.
     */
    private BoneThing boneService = new BoneThing();

    @Override
    public void onInitialize(Context context) {
        // This must run before the delegate's onInitialize, so that the flag is reset by the time
        // the base class's initialization logic runs.
        setBoneInit(boneService.getClass());
        boneService.onInitialize(context);
    }

    /**
     * Walks up from the given class, one superclass per call, until it reaches BaseBoneService. It
     * then writes false into that class's private isBoneInit field on boneService. If
     * BaseBoneService is never found, the walk ends when getSuperclass returns null after Object.
     * A reflection failure is printed and then ignored.
     */
    private final void setBoneInit(Class  cls) {
        if(cls == null) {
            return;
        }
        if (cls == BaseBoneService.class) {
            try {
                Field field = cls.getDeclaredField("isBoneInit");
                field.setAccessible(true);
                field.set(boneService, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        setBoneInit(cls.getSuperclass());
    }

    @Override
    public boolean onCall(JSContext jsContext, BoneCall boneCall, BoneCallback boneCallback) {
        // optJSONObject(0) yields null when the first argument is missing or is not a JSON object.
        // That null is passed on to the delegate as it is.
        JSONArray params = boneCall.args;

        // Names are compared ignoring case, so "GETPROPS" also reaches getProps. The first name
        // that matches wins, and true tells the bridge the call was handled.
        if("getProps".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getProps(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getStatus".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getStatus(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getEvents".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getEvents(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("setProps".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setProps(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("setPropertyAlias".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setPropertyAlias(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("callService".equalsIgnoreCase(boneCall.methodName)) {
            boneService.callService(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("subscribeAll".equalsIgnoreCase(boneCall.methodName)) {
            // This is the only route that passes the JSContext on. The delegate keeps it so it can
            // push events back to the page later.
            boneService.subscribeAll(jsContext, params.optJSONObject(0), boneCallback);
            return true;
        }
        if("unsubscribeAll".equalsIgnoreCase(boneCall.methodName)) {
            boneService.unsubscribeAll(params.optJSONObject(0), boneCallback);
            return true;
        }

        if("getLocalConnectionState".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getLocalConnectionState(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("startLocalConnect".equalsIgnoreCase(boneCall.methodName)) {
            boneService.startLocalConnect(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("stopLocalConnect".equalsIgnoreCase(boneCall.methodName)) {
            boneService.stopLocalConnect(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getTsl".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getTsl(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getDetailInfo".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getDetailInfo(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getWifiStatus".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getWifiStatus(params.optJSONObject(0), boneCallback);
            return true;
        }
        if("getDeviceNetTypesSupported".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getDeviceNetTypesSupported(params.optJSONObject(0), boneCallback);
            return true;
        }

        // Returning false for a method name not listed here lets the bridge treat the call as
        // unhandled.
        return false;
    }

    @Override
    public void onDestroy() {
        boneService.onDestroy();
    }
}
