// Stand-in for the Flutter embedding (io.flutter.plugin.common.MessageCodec): the type of a channel's messages.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    T decodeMessage(Object message);
}
