/*
 * Builds the page in onViewCreated. It creates the bridge web view and hands it to AgentWeb as
 * both the layout and the web view, inside the subclass's parent. It then forwards received titles
 * to setTitle, loads getUrl() and notifies the bridge listener. The lifecycle overrides pass
 * resume, pause and destroy to that web view once it has been built.
 */
package com.brilator.ft_common.ui.web_lib.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;

/**
 * A web page in a fragment: an AgentWeb (progress bar, back navigation, key handling) around a
 * JS-bridge web view. Subclasses give the parent view, the URL, the progress bar height and what
 * to do with the page title; a bridge listener, when set, gets the web view once it exists.
 */
public abstract class BaseAgentWebFragment extends Fragment {

    public AgentWeb mAgentWeb;
    public BridgeWebView mBridgeWebView;
    /**
     * Must be set before onViewCreated runs, because it is called only there, once for each view
     * that is created.
     */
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
        // The -1, -1 layout params fill the parent (MATCH_PARENT), and the same web view object
        // serves as both the layout and the web view.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, getIndicatorHeight())
                .setWebLayout(new IWebLayout<BridgeWebView, ViewGroup>() {
                    @Override
                    public ViewGroup getLayout() {
                        return mBridgeWebView;
                    }

                    @Override
                    public BridgeWebView getWebView() {
                        return mBridgeWebView;
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView webView, String title) {
                        // The super call runs first, then the subclass receives the title of the
                        // page now shown.
                        super.onReceivedTitle(webView, title);
                        setTitle(webView, title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getUrl());
        if (bridgeCreateListener != null) {
            bridgeCreateListener.bridgeCreateFinished(mBridgeWebView);
        }
    }

    @Override
    public void onResume() {
        // mAgentWeb is set only after onViewCreated has built mBridgeWebView, so this check also
        // keeps these calls off the web view before the view exists.
        if (mAgentWeb != null) mBridgeWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) mBridgeWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view before the fragment's view goes; a later onViewCreated builds a
        // fresh one.
        if (mAgentWeb != null) mBridgeWebView.destroy();
        super.onDestroyView();
    }
}
