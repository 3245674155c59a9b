/*
 * Embeds a Flutter engine in an Android view and links it to Kotlin over a method channel.
 * Construction creates the engine, puts it in the engine cache and adds a FlutterFragment bound to
 * that cached engine, so the host must be an AppCompatActivity. setup and updateRoute send JSON
 * strings to Dart, and incoming calls are passed to the listener. setLifecycle forwards lifecycle
 * events to the fragment, and on destruction the engine is freed unless the activity is only
 * changing configuration.
 */
package sh.bourbon.engine

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

public class BourbonEngineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver {

    public companion object {

        /**
         * Cache key used by the put in init, by the fragment's engine lookup and by the removal in
         * onDestroy.
         */
        private const val ENGINE_ID = "flutterEngine"
        /**
         * Channel name that the Kotlin and Dart sides must share for calls to reach each other.
         */
        private const val CHANNEL = "bourbon.sh/engine"
    }

    private val gson by lazy { Gson() }

    /**
     * First built inside init, after the engine has been put in the cache under ENGINE_ID.
     */
    private val flutterFragment by lazy {
        FlutterFragment.withCachedEngine(ENGINE_ID)
            .renderMode(FlutterView.RenderMode.texture)
            .transparencyMode(FlutterView.TransparencyMode.transparent)
            .build<FlutterFragment>()
    }

    private val flutterEngine by lazy {
        // First touched by the cache put in init, so Dart code starts running during construction.
        FlutterEngine(context).apply {
            dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        }
    }

    /**
     * Created on first access, which only setup and updateRoute make, so incoming calls reach the
     * listener only after one of them has run.
     */
    private val methodChannel by lazy {
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).apply {
            // No result is ever returned to Dart; calls are only forwarded, and nothing is
            // delivered while listener is null.
            setMethodCallHandler { call, _ ->
                when (call.method) {
                    "bootstrapped" -> listener?.onBootstrapped()
                    "tap" -> {
                        // A null or non-String argument drops the tap.
                        val action = call.arguments as? String
                        if (action != null) {
                            listener?.onTap(action)
                        }
                    }
                    "routeLoaded" -> {
                        // Expects a map such as {route: "/home"}; any other argument gives null
                        // and no callback.
                        getRouteFromArguments(call.arguments)?.let { listener?.onRouteLoaded(it) }
                    }
                    "routeChanged" -> {
                        getRouteFromArguments(call.arguments)?.let { listener?.onRouteChanged(it) }
                    }
                    "routeError" -> {
                        getRouteFromArguments(call.arguments)?.let { listener?.onRouteError(it) }
                    }
                    else -> Log.d(javaClass.simpleName, "Unhandled method: ${call.method}")
                }
            }
        }
    }

    private var listener: BourbonEngineListener? = null

    init {
        inflate(context, R.layout.view_bourbon_engine, this)

        // Assign the Flutter engine to the cache so the FlutterFragment can access
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine)

        // The fragment needs a support fragment manager, so any other context is rejected.
        if (context is AppCompatActivity) {
            context.supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, flutterFragment)
                .commit()
        } else {
            throw IllegalStateException("BourbonEngineView must be used in an AppCompatActivity")
        }
    }

    public fun setListener(listener: BourbonEngineListener) {
        this.listener = listener
    }

    /**
     * The fragment gets lifecycle events only through the observer methods below.
     */
    public fun setLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    public fun setup(configuration: EngineConfiguration) {
        // The whole configuration goes to Dart as one JSON string.
        val jsonArguments = gson.toJson(configuration)
        methodChannel.invokeMethod("setup", jsonArguments)
    }

    public fun updateRoute(route: String, behaviour: RouteBehaviour) {
        val routeData = RouteData(route, behaviour.name.toLowerCase(Locale.ROOT))
        // For "/home" with PUSH this gives {"route":"/home","behaviour":"push"}.
        val jsonArguments = gson.toJson(routeData)
        methodChannel.invokeMethod("updateRoute", jsonArguments)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public fun onStart() {
        flutterFragment.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public fun onResume() {
        flutterFragment.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public fun onPause() {
        flutterFragment.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public fun onStop() {
        flutterFragment.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public fun onDestroy() {
        flutterFragment.onDestroy()
        // A configuration change keeps the engine: the restored fragment attaches to it.
        if (!(context as AppCompatActivity).isChangingConfigurations) {
            FlutterEngineCache.getInstance().remove(ENGINE_ID)
            flutterEngine.destroy()
        }
    }

    private fun getRouteFromArguments(arguments: Any?): String? {
        // Returns null when arguments is not a map or has no route entry.
        return (arguments as? Map<String, String>)?.get("route")
    }

    /**
     * The property names become the JSON keys route and behaviour.
     */
    private data class RouteData(val route: String, val behaviour: String)
}
