/*
 * Shows a web page under a toolbar. The page address and title come from the launching intent's
 * "url" and "title" extras. The page loads into a full-size InnerWebView added to the safe_web
 * container. Load progress goes from InnerWebChromeClient through the "Loading_Progress" bus
 * channel to the activity's progress bar. The toolbar's back arrow walks back through the page
 * history before closing the screen. Resume and pause are passed on to the web view, and the view
 * is torn down on destroy.
 */
package com.brilator.ft_common.ui.web_lib

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.R
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.util.safeweb.SafeWebView

class SafeWebActivity:BaseActivity() {

    private var outSideURL = ""

    private var safeWeb: SafeWebView? = null

    private var titleStr: String? = null

    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.safe_web_layout)

        // A missing or empty "url" extra falls back to the fixed default address, so loadUrl
        // always receives a non-empty string.
        var url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) url = "https://www.vendor.example/"
        // After the fallback url is not null; the elvis only satisfies the nullable type.
        outSideURL = url?:""

        if (intent != null) {
            titleStr = intent.getStringExtra("title")
        }

        progressBar = findViewById(R.id.progress_bar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            // A missing or empty title extra gives an empty toolbar title instead of the activity
            // label.
            title = if (!TextUtils.isEmpty(titleStr)) titleStr else ""
        }

        safeWeb = InnerWebView(this)
        val webContainer: FrameLayout = findViewById(R.id.safe_web)
        webContainer.addView(safeWeb)
        // addView has already given the view layout params, and these are widened to -1 (match
        // parent) in both directions; the new FrameLayout params are used only if none exist.
        val layoutParams =
            safeWeb?.layoutParams?.apply {
                width = -1
                height = -1
            } ?: FrameLayout.LayoutParams(-1, -1)

        safeWeb?.layoutParams = layoutParams
        safeWeb?.loadUrl(outSideURL)

        // Page load progress posted by InnerWebChromeClient; the bar is reset once loading completes
        ElegantBus.getDefault("Loading_Progress").observe(this, object : ObserverWrapper<Any?>() {
            override fun onChanged(t: Any?) {
                (t as? Int)?.let {
                    progressBar.progress = it
                    if (it == 100) {
                        progressBar.progress = 0
                    }
                }
            }
        })

        // With page history the arrow goes back one page; with no history, or after the view is
        // gone, the activity closes.
        toolbar.setNavigationOnClickListener {
            safeWeb?.run {
                if (!canGoBack()) finishAfterTransition()
                else {
                    safeWeb?.goBack()
                }
            } ?: finishAfterTransition()
        }
    }

    override fun onResume() {
        super.onResume()
        safeWeb?.onResume()
    }

    override fun onPause() {
        super.onPause()
        safeWeb?.onPause()
    }

    override fun onDestroy() {
        // The web view is detached from its container, its child views are removed and it is
        // destroyed, then the reference is cleared before the base teardown runs.
        safeWeb?.let { findViewById<FrameLayout>(R.id.safe_web)?.removeView(it) }
        safeWeb?.removeAllViews()
        safeWeb?.destroy()
        safeWeb = null
        super.onDestroy()
    }

    /**
     * Sets up the SafeWebView for wide-viewport, zoomable pages with JavaScript on, and installs a
     * progress-reporting chrome client and a client that keeps navigation inside this view.
     */
    private class InnerWebView(context: Context) : SafeWebView(context) {
        init {
            trySetWebDebugEnabled()
            fixedAccessibilityInjectorException()
            settings.apply {
                setUseWideViewPort(true)
                setLoadWithOverviewMode(true)
                // Built-in pinch zoom stays on while the on-screen zoom buttons are hidden.
                setBuiltInZoomControls(true)
                setDisplayZoomControls(false)
                setSupportZoom(true)
                setJavaScriptEnabled(true)
            }
            webChromeClient = InnerWebChromeClient()
            webViewClient = InnerWebViewClient()
        }

        inner class InnerWebChromeClient : SafeWebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Every progress step from 0 to 100 is posted on the shared channel, so any
                // observer of "Loading_Progress" receives it, not only this activity.
                ElegantBus.getDefault("Loading_Progress").post(newProgress)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            )
                = super.onJsPrompt(view,url,message,defaultValue,result)
        }

        private inner class InnerWebViewClient : WebViewClient(){
            /**
             * Returning false lets the WebView load every URL itself instead of handing it to
             * another app.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
    }
}
