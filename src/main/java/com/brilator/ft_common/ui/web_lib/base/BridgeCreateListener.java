/*
 * Callback told when a JsBridge BridgeWebView has finished being created.
 */
package com.brilator.ft_common.ui.web_lib.base;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public interface BridgeCreateListener {
    void bridgeCreateFinished(BridgeWebView bridgeWebView);
}
