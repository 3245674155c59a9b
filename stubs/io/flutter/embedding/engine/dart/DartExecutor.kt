// Stand-in for Flutter's embedding (not served here): no Dart VM runs; the executor is the Dart end
// of every channel: it keeps the entrypoint, each channel's handler and, in order, the calls sent to Dart.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor {
    var entrypoint: DartEntrypoint? = null
        private set

    val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    val sentToDart = mutableListOf<Pair<String, MethodCall>>()

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        this.entrypoint = entrypoint
    }

    class DartEntrypoint(val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault() = DartEntrypoint("main")
        }
    }
}
