// Stand-in for Flutter's embedding (not served here): no Flutter UI is drawn, the fragment's view is blank.
package io.flutter.embedding.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.flutter.embedding.engine.FlutterEngineCache

object FlutterView {
    enum class RenderMode { texture }
    enum class TransparencyMode { transparent }
}

class FlutterFragment : Fragment() {

    /**
     * Records each lifecycle callback by name for the tests; Flutter's FlutterFragment keeps no
     * such list.
     */
    val lifecycleCalls = mutableListOf<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        checkNotNull(FlutterEngineCache.getInstance().get(requireArguments().getString(ENGINE_ID)!!)) { "Not cached" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(requireContext())

    override fun onStart() { super.onStart(); lifecycleCalls += "start" }
    override fun onResume() { super.onResume(); lifecycleCalls += "resume" }
    override fun onPause() { super.onPause(); lifecycleCalls += "pause" }
    override fun onStop() { super.onStop(); lifecycleCalls += "stop" }
    override fun onDestroy() { super.onDestroy(); lifecycleCalls += "destroy" }

    class CachedEngineFragmentBuilder(engineId: String) {
        private val arguments = Bundle().apply { putString(ENGINE_ID, engineId) }

        /**
         * The mode is ignored here, as it is in transparencyMode; Flutter's builder passes both on
         * to the fragment.
         */
        fun renderMode(mode: FlutterView.RenderMode) = this

        fun transparencyMode(mode: FlutterView.TransparencyMode) = this

        @Suppress("UNCHECKED_CAST")
        fun <T : FlutterFragment> build(): T = FlutterFragment().also { it.arguments = arguments } as T
    }

    companion object {
        private const val ENGINE_ID = "cached_engine_id"

        @JvmStatic
        fun withCachedEngine(engineId: String) = CachedEngineFragmentBuilder(engineId)
    }
}
