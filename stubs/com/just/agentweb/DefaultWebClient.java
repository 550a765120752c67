// Stand-in for AgentWeb (com.just.agentweb.DefaultWebClient): passes the page's events to the app's client and decides
// what to do with links to other apps.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private final Activity activity;
    private final WebViewClient inner;
    private final boolean interceptUnknownUrl;
    private final OpenOtherPageWays ways;

    DefaultWebClient(Activity activity, WebViewClient inner, boolean interceptUnknownUrl, OpenOtherPageWays ways) {
        this.activity = activity;
        this.inner = inner;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.ways = ways;
    }

    /**
     * The app's client decides first; http(s) pages load in the WebView; other schemes open the app that
     * handles them (asked first for ASK, never for DISALLOW); a scheme no app handles is dropped when intercepted.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (inner != null && inner.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean handled = activity != null && intent.resolveActivity(activity.getPackageManager()) != null;
        if (!handled) {
            return interceptUnknownUrl;
        }
        if (ways == OpenOtherPageWays.DISALLOW) {
            return true;
        }
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("Open this link in another app?")
                    .setPositiveButton(android.R.string.ok, (d, w) -> open(intent))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            open(intent);
        }
        return true;
    }

    private void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // the app went away since the check
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (inner != null) {
            inner.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (inner != null) {
            inner.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (inner != null) {
            inner.onReceivedError(view, request, error);
        }
    }
}
