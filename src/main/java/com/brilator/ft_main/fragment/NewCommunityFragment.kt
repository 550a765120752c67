/*
 * Hosts a Flutter screen in a fragment using a FlutterView on the engine cached in
 * FlutterEngineCache under "FlutterEngine". The view is attached on every resume and detached on
 * every pause, and the engine's lifecycle channel is told resumed or inactive to match.
 */
package com.brilator.ft_main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilator.ft_common.fragment.base.VisibilityFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngineCache

class NewCommunityFragment : VisibilityFragment() {

    private var flutterView: FlutterView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created without an engine, so it shows nothing until onResume attaches one.
        flutterView = FlutterView(requireContext())
        // The new view has no parent yet, so rootView returns the view itself.
        return flutterView!!.rootView
    }

    override fun onResume() {
        super.onResume()
        val flutterEngine = FlutterEngineCache.getInstance().get("FlutterEngine")
        // If no engine is cached under that key, the view stays unattached and Flutter gets no
        // resume signal.
        if (flutterEngine != null) {
            flutterView?.attachToFlutterEngine(flutterEngine)
            flutterEngine.lifecycleChannel.appIsResumed()
        }
    }

    override fun onPause() {
        super.onPause()
        val flutterEngine = FlutterEngineCache.getInstance().get("FlutterEngine")
        flutterView?.detachFromFlutterEngine()
        flutterEngine?.lifecycleChannel?.appIsInactive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onVisibleFirst() {
        super.onVisibleFirst()
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        flutterView?.startLayoutAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
