package com.brilator.ft_common.ui.web_lib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * A web page in a fragment: the URL comes from the arguments under "url_key"; subclasses build the
 * AgentWeb into the root view with the clients and settings given here.
 */
public class AgentWebFragment extends Fragment {

    protected AgentWeb mAgentWeb;
    protected WebViewClient mWebViewClient = new WebViewClient();
    protected WebChromeClient mWebChromeClient = new WebChromeClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url_key");
    }

    protected IAgentWebSettings getSettings() {
        return new IAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(android.webkit.WebView webView) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                return this;
            }
        };
    }

    /** Opens the URL in another app that views it. */
    protected void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
