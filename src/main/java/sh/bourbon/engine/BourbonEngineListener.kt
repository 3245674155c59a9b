/*
 * Receives the events that BourbonEngineView's channel handler relays from calls made by the Dart
 * side.
 */
package sh.bourbon.engine

public interface BourbonEngineListener {

    public fun onBootstrapped()

    public fun onRouteLoaded(route: String)

    public fun onRouteError(route: String)

    public fun onRouteChanged(newRoute: String)

    public fun onTap(action: String)
}
