/*
 * Gives AgentWeb a web view wrapped in a TwinklingRefreshLayout, inflated once in the constructor,
 * so the page bounces on overscroll.
 */
package com.brilator.ft_common.ui.web_lib.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilator.ft_common.R;
import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class WebLayout implements IWebLayout {

    private WebView mWebView = null;
    private Activity mActivity;
    private final TwinklingRefreshLayout mTwinklingRefreshLayout;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        // Inflated without a parent; the container is handed out through getLayout for the caller
        // to attach.
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.web_lib_fragment_twk_web, null);
        // Pure scroll mode keeps the overscroll bounce without refresh or load-more actions.
        mTwinklingRefreshLayout.setPureScrollModeOn();
        mWebView = mTwinklingRefreshLayout.findViewById(R.id.framework_library_webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
