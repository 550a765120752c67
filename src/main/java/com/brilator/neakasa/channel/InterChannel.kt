/*
 * Owns the method, event and basic message channels shared by native code through one singleton.
 * initChannel binds all three to an engine's binary messenger. It routes incoming method calls to
 * MethodHandler and incoming string messages to BasicMessageHandler. The event channel pushes data
 * to Flutter through a sink that is kept only while Flutter listens. The send methods do nothing
 * until initChannel has run, and a later initChannel call rebinds the fields to the newer engine.
 */
package com.brilator.neakasa.channel

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StringCodec

/**
 * 通道
 *
 */
class InterChannel private constructor() {

    companion object {
        fun get(): InterChannel {
            return instance
        }

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InterChannel()
        }
    }

    /**
     * These names must match the channel names used on the Dart side, or messages go unhandled.
     */
    private val BasicMessageChannelName =
        "com.brilator.neakasa.channel.InterChannel/message"
    private val EventChannelName = "com.brilator.neakasa.channel.InterChannel/event"
    private val MethodChannelName = "com.brilator.neakasa.channel.InterChannel/method"

    private var method_channel: MethodChannel? = null
    private var event_channel: EventChannel? = null
    private var basicMessage_channel: BasicMessageChannel<String>? = null
    /**
     * Set in onListen and cleared in onCancel. While it is null, sendEventData drops its data.
     */
    private var eventSink: EventChannel.EventSink? = null

    private val streamHandler = object : EventChannel.StreamHandler {
        override fun onListen(o: Any?, eventSink: EventChannel.EventSink) {
            // The qualifier is needed because the parameter shadows the field of the same name.
            this@InterChannel.eventSink = eventSink
        }

        override fun onCancel(o: Any?) {
            eventSink = null
        }
    }

    /** 发送 eventChannel 数据 */
    fun sendEventData(data: Any) {
        eventSink?.success(data)
    }

    /** 监听通道事件  */
    fun initChannel(flutterEngine: FlutterEngine) {
        // The fields now track only the engine passed in; bindings made for an earlier engine are
        // not kept here.
        method_channel = null
        event_channel = null
        basicMessage_channel = null

        method_channel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            MethodChannelName
        ).apply {
            // Hands MethodHandler the method name, its arguments and the result object it must
            // answer.
            setMethodCallHandler { call, result ->
                MethodHandler.handle(call.method, call.arguments, result)
            }
        }

        // 事件通道数据回传
        event_channel = EventChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            EventChannelName
        ).apply {
            // Flutter's listen and cancel calls on the event stream drive streamHandler, which
            // stores or clears the sink.
            setStreamHandler(streamHandler)
        }

        basicMessage_channel = BasicMessageChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            BasicMessageChannelName,
            StringCodec.INSTANCE
        ).apply {
            // StringCodec decodes each message as a string; a null message reaches
            // BasicMessageHandler as null.
            setMessageHandler { message, reply -> BasicMessageHandler.handle(message, reply) }
        }
    }

    /** 向flutter 发送数据  */
    fun callFlutterString(funcName: String, params: Any?, cb: ((String) -> Unit)?) {
        // If method_channel is null, nothing is invoked and cb is never called.
        method_channel?.invokeMethod(funcName, params, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // A non-string result becomes "", so a returned Int 3 gives "". Error and
                // notImplemented also give "", so an empty string can mean failure.
                cb?.invoke(result as? String ?: "")
            }

            override fun error(
                errorCode: String,
                errorMessage: String?,
                errorDetails: Any?
            ) {
                print("call flutter func occur error:$errorCode, reason: ${errorMessage ?: ""}")
                cb?.invoke("")
            }

            override fun notImplemented() {
                cb?.invoke("")
            }
        })
    }

    /** 向flutter 发送数据 有入参  */
    fun callFlutterAny(funcName: String, params: Any?, cb: ((Any?) -> Unit)?) {
        method_channel?.invokeMethod(funcName, params, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // Passes the raw result through unchanged; error and notImplemented report null
                // instead.
                cb?.invoke(result)
            }

            override fun error(
                errorCode: String,
                errorMessage: String?,
                errorDetails: Any?
            ) {
                print("call flutter func occur error:$errorCode, reason: ${errorMessage ?: ""}")
                cb?.invoke(null)
            }

            override fun notImplemented() {
                cb?.invoke(null)
            }
        })
    }

    /** 向flutter 发送数据  */
    fun sendFlutterMessage(msg: String, cb: ((String) -> Unit)?) {
        // Forwards Flutter's reply to cb; when basicMessage_channel is null, cb is never called.
        basicMessage_channel?.send(msg) { str ->
            cb?.invoke(str)
        }
    }
}
