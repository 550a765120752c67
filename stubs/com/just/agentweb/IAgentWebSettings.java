// Stand-in for AgentWeb (com.just.agentweb.IAgentWebSettings): sets up the WebView's settings.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
