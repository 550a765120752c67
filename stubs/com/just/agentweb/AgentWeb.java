// Stand-in for AgentWeb (com.just.agentweb.AgentWeb): a WebView put into a parent layout with a progress indicator,
// the app's clients and settings, link handling, back navigation.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebView webView;
    private final FrameLayout parentLayout;

    private AgentWeb(CommonBuilder b) {
        Activity activity = b.fragment.requireActivity();
        View layout;
        if (b.webLayout != null) {
            webView = b.webLayout.getWebView();
            layout = b.webLayout.getLayout();
        } else {
            webView = new WebView(activity);
            layout = webView;
        }
        parentLayout = new FrameLayout(activity);
        parentLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));
        final BaseIndicatorView indicator = b.useIndicator ? new LineIndicator(activity, b.indicatorColor, b.indicatorHeightDp) : null;
        if (indicator != null) {
            parentLayout.addView(indicator, indicator.offerLayoutParams());
        }
        b.parent.addView(parentLayout, b.parentParams);
        // With no settings object given, the WebView keeps the platform defaults in this stub, so
        // JavaScript stays off, unlike AgentWeb, which applies its own default settings that turn
        // JavaScript on.
        if (b.settings != null) {
            b.settings.toSetting(webView);
        }
        if (b.securityType == SecurityType.STRICT_CHECK) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // These two wrappers pass on only some callbacks of the app's clients: page start, page
        // finish and errors, then progress, title, file chooser and permission requests. AgentWeb,
        // unlike this stub, passes every WebViewClient and WebChromeClient callback on.
        webView.setWebViewClient(new DefaultWebClient(activity, b.webViewClient, b.interceptUnknownUrl, b.openOtherPageWays));
        webView.setWebChromeClient(new ProgressChromeClient(b.webChromeClient, indicator));
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }

            @Override
            public FrameLayout getWebParentLayout() {
                return parentLayout;
            }
        };
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void reload() {
                webView.reload();
            }
        };
    }

    /** Goes back one page in the WebView; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public static class AgentBuilder {
        private final Fragment fragment;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new IndicatorBuilder(fragment, parent, params);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder common;

        IndicatorBuilder(Fragment fragment, ViewGroup parent, ViewGroup.LayoutParams params) {
            common = new CommonBuilder(fragment, parent, params);
        }

        /** color -1: the default color; heightDp: the line's height. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            common.useIndicator = true;
            common.indicatorColor = color == -1 ? Color.parseColor("#1aad19") : color;
            common.indicatorHeightDp = heightDp;
            return common;
        }
    }

    public static class CommonBuilder {
        final Fragment fragment;
        final ViewGroup parent;
        final ViewGroup.LayoutParams parentParams;
        boolean useIndicator;
        int indicatorColor;
        int indicatorHeightDp;
        IAgentWebSettings settings;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        IWebLayout<?, ?> webLayout;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        boolean interceptUnknownUrl;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;

        CommonBuilder(Fragment fragment, ViewGroup parent, ViewGroup.LayoutParams params) {
            this.fragment = fragment;
            this.parent = parent;
            this.parentParams = params;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout<?, ?> layout) {
            webLayout = layout;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** Passes the page's progress to the indicator and the app's chrome client. */
    private static class ProgressChromeClient extends WebChromeClient {
        private final WebChromeClient inner;
        private final BaseIndicatorView indicator;

        ProgressChromeClient(WebChromeClient inner, BaseIndicatorView indicator) {
            this.inner = inner;
            this.indicator = indicator;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator != null) {
                indicator.setProgress(newProgress);
                if (newProgress >= 100) {
                    indicator.hide();
                } else {
                    indicator.show();
                }
            }
            if (inner != null) {
                inner.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (inner != null) {
                inner.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            return inner != null && inner.onShowFileChooser(webView, filePathCallback, params);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (inner != null) {
                inner.onPermissionRequest(request);
            } else {
                request.deny();
            }
        }
    }

    /** The default indicator: a line across the top whose length is the progress. */
    private static class LineIndicator extends BaseIndicatorView {
        private final Paint paint = new Paint();
        private final int heightPx;
        private int progress;

        LineIndicator(Context context, int color, int heightDp) {
            super(context);
            paint.setColor(color);
            heightPx = (int) (heightDp * context.getResources().getDisplayMetrics().density);
            setWillNotDraw(false);
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }

        @Override
        public FrameLayout.LayoutParams offerLayoutParams() {
            return new FrameLayout.LayoutParams(-1, heightPx);
        }

        @Override
        public void setProgress(int newProgress) {
            progress = newProgress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
    }
}
