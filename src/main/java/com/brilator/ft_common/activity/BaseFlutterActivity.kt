/*
 * Shows a page of the Flutter engine cached under "FlutterEngine" inside a native activity.
 * onCreate reads the route path and params from the intent and asks FlutterSync to open that
 * route. It also finishes the activity when a "GoBack" event arrives on the "FlutterEventHandle"
 * bus. The FlutterView is attached to the engine on each resume and detached on each pause. So the
 * engine is bound to this view only while the activity is resumed. Back actions finish the
 * activity and report the path through FlutterSync.nativeBack.
 */
package com.brilator.ft_common.activity

import android.os.Bundle
import android.view.ViewGroup

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.brilator.ft_common.R
import com.brilator.neakasa.channel.FlutterSync

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngineCache

class BaseFlutterActivity : BaseActivity() {
    private var flutterView: FlutterView? = null
    private lateinit var rootView: ViewGroup

    /**
     * Stays empty when the intent has no route path, and is still passed to FlutterSync.
     */
    private var path: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flutter_main_activity)
        rootView = findViewById(R.id.flutter_fragment_container)
        flutterView = FlutterView(this)
        overridePendingTransition(com.brilator.ft_resources.R.anim.right_in, com.brilator.ft_resources.R.anim.stay)
        useWhiteStatusBar()
        path = intent.getStringExtra("FlutterRouterPath") ?: ""
        val params = intent.getStringExtra("FlutterRouterParams") ?: ""
        ElegantBus.getDefault("FlutterEventHandle").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                // Other events, and events after destruction, are ignored. The isFinishing check
                // avoids a second finish.
                if (!isDestroyed && t == "GoBack") {
                    if (!isFinishing) {
                        finish()
                    }
                }
            }
        })
        FlutterSync.toPage(path, params)
    }

    override fun onResume() {
        super.onResume()
        rootView.removeAllViews()
        rootView.addView(flutterView)
        // Throws if no engine was cached under this key before the activity resumes.
        val flutterEngine = FlutterEngineCache.getInstance().get("FlutterEngine")!!
        // Attaches only when the view is unbound, so a second resume does not attach twice.
        if (flutterView?.attachedFlutterEngine == null) {
            flutterView?.attachToFlutterEngine(flutterEngine)
            flutterEngine.lifecycleChannel.appIsResumed()
        }
    }

    override fun onPause() {
        super.onPause()
        rootView.removeAllViews()
        val flutterEngine = FlutterEngineCache.getInstance().get("FlutterEngine")!!
        flutterView?.detachFromFlutterEngine()
        flutterEngine.lifecycleChannel.appIsInactive()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (isFinishing) return
        finish()
        FlutterSync.nativeBack(path)
    }

    override fun onBackKeyPressed() {
        if (isFinishing) return
        finish()
        FlutterSync.nativeBack(path)
    }
}
