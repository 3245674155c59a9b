// Stand-in for Flutter's embedding (not served here): a channel to the stand-in DartExecutor.
package io.flutter.plugin.common

import io.flutter.embedding.engine.dart.DartExecutor

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val executor: DartExecutor, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler) {
        executor.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        // Only records the call; Flutter's channel sends it to Dart.
        executor.sentToDart += name to MethodCall(method, arguments)
    }

    interface Result

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
