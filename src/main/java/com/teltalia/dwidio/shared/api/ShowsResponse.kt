/*
 * Wraps a list of Show model objects returned by the service.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.Show

data class ShowsResponse(
        val shows: List<Show>
)
