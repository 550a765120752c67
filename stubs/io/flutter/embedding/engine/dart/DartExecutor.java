// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor): the Dart side of an engine. No Dart module exists, so it
// keeps what the app sends to Dart (shown by a FlutterView) and answers as Dart without handlers does: with no reply.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        received.add(channel + ": " + message);
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** What the app sent to Dart, oldest first. */
    public List<String> getReceivedMessages() {
        return new ArrayList<>(received);
    }

    public void addReceiveListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeReceiveListener(Runnable listener) {
        listeners.remove(listener);
    }
}
