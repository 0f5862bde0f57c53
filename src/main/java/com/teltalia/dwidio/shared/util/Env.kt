package com.teltalia.dwidio.shared.util

/**
 * The API environments. Each one's server comes from the setting `vuit.env.<name>` (else
 * `vuit.env`), a system property that a run points at its server.
 */
enum class Env {
    Demo, Dev, Prod, Qa;

    /**
     * Read on every access, so a property set while the app runs takes effect at once. Without
     * either property the server is localhost.
     */
    private val serverUrl: String
        get() = System.getProperty("vuit.env.$name") ?: System.getProperty("vuit.env", "http://localhost/")

    /**
     * All four endpoints resolve to the same server url.
     */
    val authEndPoint: String get() = serverUrl
    val teltaliaTvUrl: String get() = serverUrl
    val newLoggingBaseURL: String get() = serverUrl
    val whiteLabelUrl: String get() = serverUrl
}
