// Stand-in for Flutter's embedding (not served here): no Dart VM runs.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    var destroyed = false

    /**
     * Only sets a flag here; Flutter's destroy releases the engine and its Dart VM.
     */
    fun destroy() { destroyed = true }
}

object FlutterEngineCache {
    private val engines = mutableMapOf<String, FlutterEngine>()

    @JvmStatic
    fun getInstance() = this

    fun put(engineId: String, engine: FlutterEngine) {
        engines[engineId] = engine
    }

    fun get(engineId: String) = engines[engineId]

    fun remove(engineId: String) = engines.remove(engineId)
}
