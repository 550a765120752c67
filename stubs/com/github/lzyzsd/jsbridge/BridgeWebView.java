// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView): a WebView with window.WebViewJavascriptBridge
// (registerHandler / callHandler both ways), carried by a JavaScript interface and injected when a page finishes.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function send(m){window.__nativeBridge.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='js_'+(++seq);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private long seq;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Receiver(), "__nativeBridge");
        setWebViewClient(new WebViewClient());
    }

    /** The client is kept, and the bridge is injected after its onPageFinished. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any client passed in is wrapped here, so the bridge keeps working; in JsBridge a client
        // set this way replaces BridgeWebViewClient unless it extends that class.
        super.setWebViewClient(new Injecting(client));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            m.put("data", data);
            if (callBack != null) {
                String id = "native_" + (++seq);
                callbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            return;
        }
        // The message is sent at once, with the bridge script ahead of it, even before the page
        // has finished loading; JsBridge holds such messages until onPageFinished.
        toPage(m);
    }

    private void toPage(JSONObject message) {
        evaluateJavascript(BRIDGE_JS + "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /** A message from the page: an answer to callHandler, or a call of a registered handler. */
    private void fromPage(String json) {
        try {
            JSONObject m = new JSONObject(json);
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction cb = callbacks.remove(responseId);
                if (cb != null) {
                    cb.onCallBack(m.optString("responseData", null));
                }
                return;
            }
            BridgeHandler handler = handlers.get(m.optString("handlerName"));
            // A message with no handler name is dropped here as well; JsBridge passes it to its
            // default handler.
            if (handler == null) {
                return;
            }
            final String callbackId = m.optString("callbackId", null);
            handler.handler(m.optString("data", null), data -> {
                if (callbackId == null) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                toPage(answer);
            });
        } catch (JSONException ignored) {
            // not a bridge message
        }
    }

    private class Receiver {
        @JavascriptInterface
        public void send(final String json) {
            post(() -> fromPage(json));
        }
    }

    private static class Injecting extends WebViewClient {
        private final WebViewClient inner;

        Injecting(WebViewClient inner) {
            this.inner = inner == null ? new WebViewClient() : inner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return inner.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            inner.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            inner.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_JS, null);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            inner.onReceivedError(view, request, error);
        }
    }
}
