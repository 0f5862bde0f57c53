package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider

/**
 * The user environment context together with the available markets and an optional location.
 */
data class ObserveUserEnvironmentUseCaseResults(
    val userEnvironmentContext: UserEnvironmentContextProvider.UserEnvironmentContext,
    val markets: List<Market>,
    val location: Location? = null
)
