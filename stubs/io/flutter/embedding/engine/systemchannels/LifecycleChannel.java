// Stand-in for the Flutter embedding (io.flutter.embedding.engine.systemchannels.LifecycleChannel): tells Dart the app's lifecycle state.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class LifecycleChannel {
    private final DartExecutor dartExecutor;

    public LifecycleChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void appIsResumed() {
        dartExecutor.send("flutter/lifecycle", "AppLifecycleState.resumed", null);
    }

    public void appIsInactive() {
        dartExecutor.send("flutter/lifecycle", "AppLifecycleState.inactive", null);
    }

    public void appIsPaused() {
        dartExecutor.send("flutter/lifecycle", "AppLifecycleState.paused", null);
    }
}
