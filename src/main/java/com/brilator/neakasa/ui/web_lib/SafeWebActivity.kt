/*
 * Shows a web page full-screen inside the activity. onCreate reads the url and title extras and
 * sets up the toolbar. It then builds an InnerWebView, stretches it over the safe_web container
 * and loads the address. Load progress goes from the web view's chrome client over the ElegantBus
 * channel keyed "Loading_Progress" back to the activity's progress bar. The lifecycle callbacks
 * forward resume and pause to the web view, and onDestroy detaches it, destroys it and nulls the
 * field.
 */
package com.brilator.neakasa.ui.web_lib

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.safe_web.SafeWebView

class SafeWebActivity : BaseActivity() {
    private var outSideURL: String = ""
    private var titleStr: String? = null
    private var safeWeb: SafeWebView? = null
    private lateinit var progressBar: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.safe_web_layout)
        // TextUtils.isEmpty is true for both a missing and an empty extra, so either one falls
        // back to the fixed home address.
        outSideURL = intent.getStringExtra("url")
            .let {
                if (TextUtils.isEmpty(it)) {
                    "https://home.example/"
                } else {
                    it
                }
            } ?: ""
        if (intent != null) titleStr = intent.getStringExtra("title")
        progressBar = findViewById(R.id.progress_bar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            val actionBar = supportActionBar!!
            actionBar.setDisplayShowTitleEnabled(true)
            // A missing or empty title sets a blank title rather than leaving whatever the action
            // bar showed before.
            if (!TextUtils.isEmpty(titleStr)) {
                actionBar.title = titleStr
            } else {
                actionBar.title = ""
            }
        }
        safeWeb = InnerWebView(this)
        val safeWebContainer = findViewById<FrameLayout>(R.id.safe_web)
        safeWebContainer.addView(safeWeb)
        // The view is added without parameters, so layoutParams may still be null here; on both
        // branches it ends up MATCH_PARENT in width and height.
        var layoutParams = this.safeWeb?.layoutParams
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        this@SafeWebActivity.safeWeb?.layoutParams = layoutParams
        this@SafeWebActivity.safeWeb?.loadUrl(outSideURL)

        val stateObserver = object : ObserverWrapper<Any>() {
            // Values that are not Int are ignored. Reaching 100 resets the bar to 0, so a finished
            // load shows an empty bar.
            override fun onChanged(value: Any?) {
                (value as? Int)?.let {
                    progressBar.progress = it
                    if (it == 100) {
                        progressBar.progress = 0
                    }
                }
            }
        }
        // The matching post comes from InnerWebChromeClient.onProgressChanged under the same key.
        ElegantBus.getDefault("Loading_Progress")
            .observe(this@SafeWebActivity, stateObserver)
        // Navigation steps back through the web history while there is any; with no history, or
        // once the web view is gone, the activity finishes.
        toolbar.setNavigationOnClickListener {
            safeWeb?.let {
                if (!safeWeb!!.canGoBack()) {
                    finishAfterTransition()
                } else {
                    safeWeb?.goBack()
                }
            } ?: let {
                finishAfterTransition()
            }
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
        // The view is removed from its container before destroy(). Nulling the field turns the
        // later safe-call uses into no-ops.
        safeWeb?.let { (it.parent as? ViewGroup)?.removeView(it) }
        safeWeb?.removeAllViews()
        safeWeb?.destroy()
        safeWeb = null
        super.onDestroy()
    }

    /**
     * Each instance calls the two SafeWebView helpers first, then enables wide-viewport, pinch
     * zoom without on-screen controls and JavaScript, then installs the two inner clients.
     */
    private class InnerWebView(context: Context) : SafeWebView(context) {
        init {
            trySetWebDebugEnabled()

            fixedAccessibilityInjectorException()


            settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                javaScriptEnabled = true
            }


            webChromeClient = InnerWebChromeClient()
            webViewClient = InnerWebViewClient()
        }


        inner class InnerWebChromeClient : SafeWebChromeClient() {
            /**
             * Each 0–100 progress step is republished on the shared bus, so the activity updates
             * its bar without holding a reference to this client.
             */
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                ElegantBus.getDefault("Loading_Progress")
                    .post(newProgress)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }
        }

        private inner class InnerWebViewClient : WebViewClient() {

            /**
             * Returning false keeps every navigation inside this WebView instead of handing it
             * elsewhere.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

        }

    }
}
