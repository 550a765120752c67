// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger): carries channel messages to and from the Dart side.
// Messages are objects here, not encoded bytes: there is no Dart side to decode them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends message on channel to Dart; callback gets Dart's reply, null when Dart has no handler there. */
    void send(String channel, Object message, BinaryReply callback);

    /** The app's handler for what Dart sends on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }
}
