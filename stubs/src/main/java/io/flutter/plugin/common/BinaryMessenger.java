// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter:flutter_embedding, not served).
// No Dart VM runs here, so messages travel as MethodCall objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Native side: the handler that takes the Dart side's calls on a channel (null removes it).
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Native side: a call to the Dart side of a channel.
     */
    void send(String channel, MethodCall call);
}
