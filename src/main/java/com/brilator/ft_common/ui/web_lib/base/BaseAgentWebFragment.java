package com.brilator.ft_common.ui.web_lib.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

/**
 * A web page in a fragment: an AgentWeb (progress bar, back navigation, key handling) around a
 * JS-bridge web view. Subclasses give the parent view, the URL, the progress bar height and what
 * to do with the page title; a bridge listener, when set, gets the web view once it exists.
 */
public abstract class BaseAgentWebFragment extends Fragment {

    public AgentWeb mAgentWeb;
    public BridgeWebView mBridgeWebView;
    private BridgeCreateListener bridgeCreateListener;

    public void setBridgeCreateListener(BridgeCreateListener listener) {
        this.bridgeCreateListener = listener;
    }

    protected abstract ViewGroup getAgentWebParent();

    protected abstract String getUrl();

    protected abstract int getIndicatorHeight();

    protected abstract void setTitle(WebView webView, String title);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBridgeWebView = new BridgeWebView(requireActivity());
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, getIndicatorHeight())
                .setWebView(mBridgeWebView)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView webView, String title) {
                        super.onReceivedTitle(webView, title);
                        setTitle(webView, title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // The bridge's own client carries the JS calls both ways.
        mBridgeWebView.setWebViewClient(new BridgeWebViewClient(mBridgeWebView));
        if (bridgeCreateListener != null) {
            bridgeCreateListener.bridgeCreateFinished(mBridgeWebView);
        }
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }
}
