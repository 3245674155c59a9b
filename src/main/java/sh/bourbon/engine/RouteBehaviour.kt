/*
 * Route modes that updateRoute sends to Dart as lowercased names.
 */
package sh.bourbon.engine

public enum class RouteBehaviour {

    PUSH,
    RETAIN,
    SYSTEM
}
