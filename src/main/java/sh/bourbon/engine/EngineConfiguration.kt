/*
 * Settings that BourbonEngineView.setup serializes with Gson and sends to Dart as JSON.
 */
package sh.bourbon.engine

public data class EngineConfiguration(
    val organizationId: String,
    val projectId: String,
    val engineEndpoint: String,
    val authenticationEndpoint: String,
    val engineVersion: Double,
    val configurationVersion: Double
)
