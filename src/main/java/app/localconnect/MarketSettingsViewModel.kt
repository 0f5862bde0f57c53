/*
 * Shows the user's market and US privacy opt-out setting. loadMarkets triggers the markets use
 * case, whose results keep marketName updated, while updateMarket copies a one-time snapshot of
 * the same result into the market event. The opt-out flag is read from and written to the privacy
 * use case directly.
 */
package app.localconnect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.main.UserEnvironmentViewModel

import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.settings.LoadMarketsUseCase
import com.teltalia.dwidio.shared.domain.settings.UsPrivacySettingsUseCase
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class MarketSettingsViewModel(
    private val marketsUseCase: LoadMarketsUseCase,
    private val usPrivacyUseCase: UsPrivacySettingsUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase
) : UserEnvironmentViewModel(observeUserEnvironmentUseCase) {

    /**
     * Only Success writes; an empty list becomes "Unknown market", and Loading or Error leave the
     * last name in place.
     */
    object MarketNameMapper : Function2<MediatorLiveData<String>, Result<List<Market>>, Unit> {
        override fun invoke(liveData: MediatorLiveData<String>, result: Result<List<Market>>) {
            when (result) {
                is Success -> {
                    val market = result.data.firstOrNull()
                    liveData.value = market?.name ?: "Unknown market"
                }
            }
        }
    }

    val marketName = mediatorOf<String>()
        .source(marketsUseCase.observe(), MarketNameMapper)

    /**
     * Each read returns the privacy use case's own LiveData instead of a value held in this view
     * model.
     */
    val privacyOptOut: LiveData<Boolean>
        get() = usPrivacyUseCase.observe()

    private val marketEvent: MutableLiveData<SingleUseEvent<Market>> = MutableLiveData()

    val market: LiveData<SingleUseEvent<Market>>
        get() = marketEvent

    /**
     * Reads the current result synchronously, so a call before a successful load, or after one
     * that returned an empty list, emits Market(-1, "Unknown market").
     */
    fun updateMarket() {
        marketEvent.value = SingleUseEvent(
            when (val result = marketsUseCase.observe().value) {
                is Success -> result.data.firstOrNull() ?: Market(-1, "Unknown market")
                else -> Market(-1, "Unknown market")
            }
        )
    }

    fun loadMarkets() {
        marketsUseCase.execute(Any())
    }

    /**
     * Only forwards the preference; this class keeps no opt-out state of its own.
     */
    fun setUsPrivacyOptOut(optOut: Boolean) {
        usPrivacyUseCase.setOptOutPreference(optOut)
    }
}
