// Stand-in for AgentWeb (com.just.agentweb.WebCreator): the WebView and the layout that holds it and the indicator.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {
    WebView getWebView();

    FrameLayout getWebParentLayout();
}
