/*
 * Builds one combined result from three nested sources. Every new environment context re-attaches
 * the location listener, and every location success re-attaches the market listener, so the
 * innermost listener sees the latest context and location through its closure. The fields
 * userEnvironmentContext and markets remember the last values sent and are checked before each
 * send. The combined LiveData starts at Loading and is wired once in init; observe only exposes
 * it.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider.UserEnvironmentContext
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf

/**
 * Combines the user environment context, location and market list into one result that changes
 * only when the context or market ids change, or a location error comes or goes.
 */
class ObserveUserEnvironmentUseCase(
        private val userEnvironmentContextProvider: UserEnvironmentContextProvider,
        private val locationProvider: LocationProvider,
        private val sessionRepository: SessionRepository
) {
    /**
     * Holds the last context sent; null means nothing has been sent yet or a location error
     * cleared it, so the next market result is always sent.
     */
    private var userEnvironmentContext: UserEnvironmentContext? = null
    private var markets = listOf<Market>()

    /**
     * Starts as an empty placeholder so that the first removeSource has a value to detach.
     */
    private var marketSrc: LiveData<Result<List<Market>>> = MutableLiveData()

    private val src = mediatorOf<Result<ObserveUserEnvironmentUseCaseResults>>()

    init {

        src.value = Loading

        val userEnvironmentSrc = userEnvironmentContextProvider.observe()

        src.addSource(userEnvironmentSrc) { nextUserEnvironmentContext ->

            src.removeSource(locationProvider.observe())

            // Removing the provider's LiveData just before re-adding it leaves one listener, which
            // holds the newest context; MediatorLiveData refuses a source added twice with
            // different observers.
            src.addSource(locationProvider.observe()) { nextLocationResult ->

                when (nextLocationResult) {
                    is Error -> {
                        // Forgets the context last sent, so the next success is sent even when
                        // the context and markets are unchanged.
                        userEnvironmentContext = null
                        src.value = nextLocationResult
                    }
                    is Success -> {

                        src.removeSource(marketSrc)
                        // Each location success gets a fresh subscription, so its listener carries
                        // that location's data.
                        marketSrc = sessionRepository.markets

                        src.addSource(marketSrc) { nextMarketsResult ->

                            when (nextMarketsResult) {
                                is Error -> {
                                    // A markets error is sent as a success with no markets, and
                                    // only once: nothing is sent when the last send had the same
                                    // context and an empty list.
                                    if (nextUserEnvironmentContext != userEnvironmentContext
                                            || markets isDistinct listOf()) {

                                        userEnvironmentContext = nextUserEnvironmentContext
                                        markets = listOf()

                                        src.value = Success(ObserveUserEnvironmentUseCaseResults(
                                                nextUserEnvironmentContext,
                                                listOf(),
                                                nextLocationResult.data))
                                    }
                                }
                                is Success -> {
                                    // For example, if the last ids sent were [1, 2], a new list
                                    // [1, 2] with the same context sends nothing, while [2, 1] or
                                    // [1] sends, since order and size both count.
                                    if (nextUserEnvironmentContext != userEnvironmentContext
                                            || markets isDistinct nextMarketsResult.data) {

                                        userEnvironmentContext = nextUserEnvironmentContext
                                        markets = nextMarketsResult.data
                                        src.value = Success(ObserveUserEnvironmentUseCaseResults(
                                                nextUserEnvironmentContext,
                                                nextMarketsResult.data,
                                                nextLocationResult.data))
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    // Lists differ when their sizes or the market ids at any position differ
    private infix fun List<Market>.isDistinct(marketList: List<Market>): Boolean {

        if (this.size != marketList.size) {
            return true
        }

        for (index in this.indices) {
            if (this[index].id != marketList[index].id) {
                return true
            }
        }
        return false
    }

    /**
     * The listeners above run only while this LiveData has an active observer, because
     * MediatorLiveData observes its sources only while it is active.
     */
    fun observe(): LiveData<Result<ObserveUserEnvironmentUseCaseResults>> {
        return src
    }
}
