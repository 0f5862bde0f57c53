/*
 * Declares a contract for any response that exposes a stream URL string.
 */
package com.teltalia.dwidio.shared.api

interface StreamResponse {
    val url: String
}
