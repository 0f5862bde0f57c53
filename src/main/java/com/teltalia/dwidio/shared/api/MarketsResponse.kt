/*
 * Body of the localdata request, which gives the market list under markets.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.Market

data class MarketsResponse(
    val markets: List<Market>
)
