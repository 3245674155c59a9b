// Stand-in for Flutter's embedding (not served here): no Dart VM runs; tests play the Dart end here.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor {
    var entrypoint: DartEntrypoint? = null
        private set

    val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    val sentToDart = mutableListOf<Pair<String, MethodCall>>()

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        // Only records the entrypoint; Flutter's executor runs it.
        this.entrypoint = entrypoint
    }

    class DartEntrypoint(val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault() = DartEntrypoint("main")
        }
    }
}
