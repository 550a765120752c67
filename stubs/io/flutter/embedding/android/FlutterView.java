// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterView): the view of an engine. Without Dart there is no UI to draw,
// so it shows, as plain text, the latest messages the app sent to the engine (routes, method calls).
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

public class FlutterView extends FrameLayout {
    private static final int SHOWN = 5;
    private final TextView text;
    private FlutterEngine engine;
    private final Runnable refresh = this::refresh;

    public FlutterView(Context context) {
        this(context, null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        // This always detaches first, even for the engine already attached, while the real
        // FlutterView returns early when given its current engine.
        detachFromFlutterEngine();
        engine = flutterEngine;
        engine.getRenderer().startRenderingToSurface();
        engine.getDartExecutor().addReceiveListener(refresh);
        refresh();
    }

    public void detachFromFlutterEngine() {
        if (engine != null) {
            engine.getDartExecutor().removeReceiveListener(refresh);
            engine.getRenderer().stopRenderingToSurface();
            engine = null;
        }
        refresh();
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return engine;
    }

    private void refresh() {
        if (engine == null) {
            text.setText("");
            return;
        }
        List<String> messages = engine.getDartExecutor().getReceivedMessages();
        StringBuilder shown = new StringBuilder("Flutter");
        for (String m : messages.subList(Math.max(0, messages.size() - SHOWN), messages.size())) {
            shown.append('\n').append(m);
        }
        text.setText(shown);
    }
}
