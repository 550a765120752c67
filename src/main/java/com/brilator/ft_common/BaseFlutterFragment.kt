/*
 * Passes fragment lifecycle steps to the Flutter engine's lifecycle channel: resume, inactive on
 * pause, paused on stop. Each call is skipped while no engine is present.
 */
package com.brilator.ft_common

import io.flutter.embedding.android.FlutterFragment

class BaseFlutterFragment : FlutterFragment() {
    override fun onResume() {
        super.onResume()
        flutterEngine?.lifecycleChannel?.appIsResumed()
        attachToEngineAutomatically()
    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.lifecycleChannel?.appIsInactive()
    }

    override fun onStop() {
        super.onStop()
        flutterEngine?.lifecycleChannel?.appIsPaused()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches before stopping the renderer, so the engine is no longer bound to this fragment
        // when its surface output ends.
        detachFromFlutterEngine()
        flutterEngine?.renderer?.stopRenderingToSurface()
    }
}
