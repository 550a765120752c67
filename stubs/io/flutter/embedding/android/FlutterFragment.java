// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterFragment): a fragment showing a FlutterView of the engine cached under
// the argument "cached_engine_id".
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private FlutterView flutterView;

    public FlutterEngine getFlutterEngine() {
        Bundle args = getArguments();
        // With no cached engine id this gives null, while the real FlutterFragment creates its own
        // engine instead.
        String id = args == null ? null : args.getString(ARG_CACHED_ENGINE_ID);
        return id == null ? null : FlutterEngineCache.getInstance().get(id);
    }

    public boolean attachToEngineAutomatically() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(requireContext());
        return flutterView;
    }

    @Override
    public void onStart() {
        super.onStart();
        FlutterEngine engine = getFlutterEngine();
        if (flutterView != null && engine != null && attachToEngineAutomatically()
                && flutterView.getAttachedFlutterEngine() == null) {
            flutterView.attachToFlutterEngine(engine);
        }
    }

    public void detachFromFlutterEngine() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }
}
