/*
 * Tests BourbonEngineView inside ExampleActivity under Robolectric, with stub Flutter classes in
 * place of the real ones. Each test reads the engine that activity setup left in
 * FlutterEngineCache under "flutterEngine", then plays the Dart side of the conversation. Calls
 * are fed into the handler the view registered on the "bourbon.sh/engine" channel, and the
 * messages the view sent are read back from sentToDart.
 */
package sh.bourbon.engine

import android.view.View
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BourbonEngineViewTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity that setup()
     * has driven to resumed.
     */
    private val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
    private val view = controller.get().engineView
    /**
     * The !! makes every test fail at construction if setup cached no engine under this id.
     */
    private val engine = FlutterEngineCache.getInstance().get("flutterEngine")!!
    private val dart = engine.dartExecutor
    private val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FlutterFragment

    @Test
    fun embedsFlutterFragmentOnCachedEngine() {
        assertSame(view.findViewById<View>(R.id.fragmentContainer), fragment.view!!.parent)
        assertEquals("main", dart.entrypoint!!.dartEntrypointFunctionName)
        // The test expects a view built on the application context, not an activity, to throw.
        assertThrows(IllegalStateException::class.java) { BourbonEngineView(RuntimeEnvironment.getApplication()) }
    }

    @Test
    fun dartCallsReachTheirCallbacks() {
        val heard = mutableListOf<String>()
        view.setListener(object : BourbonEngineListener {
            override fun onBootstrapped() { heard += "bootstrapped" }
            override fun onRouteLoaded(route: String) { heard += "loaded $route" }
            override fun onRouteError(route: String) { heard += "error $route" }
            override fun onRouteChanged(newRoute: String) { heard += "changed $newRoute" }
            override fun onTap(action: String) { heard += "tap $action" }
        })
        view.updateRoute("/", RouteBehaviour.PUSH)
        val route = mapOf("route" to "/a")
        // Nine calls yield five callbacks. A non-string tap, a bare-string routeLoaded, a map
        // without "route" and an unknown method must each be dropped without throwing.
        listOf(
            "bootstrapped" to null, "tap" to "buy", "routeLoaded" to route, "routeChanged" to route,
            "routeError" to route, "tap" to 1, "routeLoaded" to "/a", "routeChanged" to mapOf("path" to "/a"),
            "unknown" to null
        ).forEach { (method, arguments) ->
            dart.handlers["bourbon.sh/engine"]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {})
        }
        assertEquals(listOf("bootstrapped", "tap buy", "loaded /a", "changed /a", "error /a"), heard)
    }

    @Test
    fun setupSendsConfigurationAsJson() {
        // The six positional values must come out as JSON keys in this order, with 1.0 keeping its
        // decimal point.
        view.setup(EngineConfiguration("org", "project", "https://e", "https://a", 1.0, 2.5))
        // single() also proves that building the view and running the activity lifecycle sent
        // nothing to Dart.
        val call = dart.sentToDart.single().second
        assertEquals("setup", call.method)
        assertEquals(
            """{"organizationId":"org","projectId":"project","engineEndpoint":"https://e",""" +
                """"authenticationEndpoint":"https://a","engineVersion":1.0,"configurationVersion":2.5}""",
            call.arguments
        )
    }

    @Test
    fun updateRouteSendsRouteAndLowercasedBehaviour() {
        view.updateRoute("/home", RouteBehaviour.RETAIN)
        val (channel, call) = dart.sentToDart.single()
        assertEquals("bourbon.sh/engine updateRoute", "$channel ${call.method}")
        // RouteBehaviour.RETAIN is sent as "retain".
        assertEquals("""{"route":"/home","behaviour":"retain"}""", call.arguments)
    }

    @Test
    fun passesEachLifecycleEventToFragment() {
        val host = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle() = registry
        }
        // The new registry starts at INITIALIZED, and clear() drops the calls recorded while the
        // activity was set up.
        view.setLifecycle(host.registry)
        fragment.lifecycleCalls.clear()
        // Moving from INITIALIZED to RESUMED dispatches create, start and resume, so the fragment
        // records start and resume; its onCreate isn't recorded. ON_DESTROY then dispatches pause,
        // stop and destroy.
        host.registry.handleLifecycleEvent(Event.ON_RESUME)
        host.registry.handleLifecycleEvent(Event.ON_DESTROY)
        assertEquals(listOf("start", "resume", "pause", "stop", "destroy"), fragment.lifecycleCalls)
        // A final destroy must both destroy the engine and remove it from the cache.
        assertEquals(listOf(true, null), listOf(engine.destroyed, FlutterEngineCache.getInstance().get("flutterEngine")))
    }

    @Test
    fun keepsEngineOnConfigurationChange() {
        // recreate() destroys and rebuilds the activity as on a configuration change, and the
        // engine must survive it.
        controller.recreate()
        assertFalse(engine.destroyed)
    }
}
