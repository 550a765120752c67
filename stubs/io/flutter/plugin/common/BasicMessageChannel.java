// Stand-in for the Flutter embedding (io.flutter.plugin.common.BasicMessageChannel): plain messages between the app and Dart.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends message to Dart; callback gets Dart's reply. No Dart module answers here, so a null reply reaches no callback. */
    public void send(T message, Reply<T> callback) {
        messenger.send(name, message, reply -> {
            if (callback != null && reply != null) {
                callback.reply(codec.decodeMessage(reply));
            }
        });
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage(codec.decodeMessage(message), reply::reply));
    }
}
