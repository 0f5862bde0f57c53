/*
 * Wraps the full list of pages returned in one response body.
 */
package com.teltalia.dwidio.shared.api

data class PagesResponse(
        val pages: List<PageResponse>
)
