/*
 * Backs a hidden demo settings screen that is unlocked by repeated taps and then lets the user
 * pick a location and environment or reset recents. Live state comes from use case observables
 * that are exposed as read-only LiveData. Dialog requests and the reset outcome are delivered as
 * SingleUseEvent values.
 */
package app.localconnect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase
import com.teltalia.dwidio.shared.domain.settings.DemoSettingsSettingUseCase
import com.teltalia.dwidio.shared.domain.settings.EnvironmentUseCase
import com.teltalia.dwidio.shared.domain.settings.LoadDemoLocationsUseCase
import com.teltalia.dwidio.shared.domain.settings.ResetRecentsUseCase
import com.teltalia.dwidio.shared.domain.settings.SetLocationUseCase
import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.Env
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source
import com.teltalia.dwidio.shared.util.success
import java.util.concurrent.TimeUnit

class DemoSettingsViewModel(
        private val loadDemoLocationsUseCase: LoadDemoLocationsUseCase,
        private val observeLocationUseCase: ObserveLocationUseCase,
        private val environmentUseCase: EnvironmentUseCase,
        private val setLocationUseCase: SetLocationUseCase,
        private val resetRecentsUseCase: ResetRecentsUseCase,
        private val demoSettingsSettingUseCase: DemoSettingsSettingUseCase
) : ViewModel() {

    /**
     * Maximum gap allowed between two consecutive taps before the count starts over, so 20,000 ms.
     */
    private val tapWindowMillis = TimeUnit.SECONDS.toMillis(20)

    /**
     * Counts taps toward the unlock threshold of 10 in registerTap and is cleared by
     * hideDemoSettings.
     */
    private var tapCount = 0
    /**
     * Starts at 0, so the first tap is always far outside the window and begins a fresh count.
     */
    private var lastTapTime = 0L

    private val locationLiveData = observeLocationUseCase.observe().success()
    private val environmentLiveData = environmentUseCase.observe()
    private val showDemoSettingsPreference = demoSettingsSettingUseCase.observe()

    private val locationDialogEventData = MutableLiveData<SingleUseEvent<Any>>()
    private val environmentDialogEventData = MutableLiveData<SingleUseEvent<Any>>()

    /**
     * Emits true when a reset succeeds and false when it fails, wrapped as one-shot events.
     */
    val resetRecentsResult: LiveData<SingleUseEvent<Boolean>> =
        mediatorOf<SingleUseEvent<Boolean>>().source(resetRecentsUseCase.observe(), SuccessEventMapper)

    /**
     * Fills the mediator from reset results; a Result that is neither Success nor Error leaves the
     * value unchanged.
     */
    private object SuccessEventMapper : (MediatorLiveData<SingleUseEvent<Boolean>>, Result<Any>) -> Unit {
        override fun invoke(mediator: MediatorLiveData<SingleUseEvent<Boolean>>, result: Result<Any>) {
            when (result) {
                is Success ->   mediator.value = SingleUseEvent(true)
                is com.teltalia.dwidio.shared.result.Error ->     mediator.value = SingleUseEvent(false)
            }
        }
    }

    val environment: LiveData<Env>
        get() = environmentLiveData

    val location: LiveData<Location>
        get() = locationLiveData

    val shouldShowDemoSettings: ShouldShowDemoSettingsPreference
        get() = showDemoSettingsPreference

    val environmentDialogEvent: LiveData<SingleUseEvent<Any>>
        get() = environmentDialogEventData

    val locationDialogEvent: LiveData<SingleUseEvent<Any>>
        get() = locationDialogEventData

    fun hideDemoSettings() {
        // Clearing the count means that showing the settings again takes ten fresh taps.
        tapCount = 0
        demoSettingsSettingUseCase.set(false)
    }

    val demoLocations: LiveData<Array<Location>>
        get() {
            // Every read of this property runs the load again and returns a LiveData derived from
            // the use case's observable.
            loadDemoLocationsUseCase.execute(Any())
            return loadDemoLocationsUseCase.observe().success()
        }

    fun registerTap() {
        // Taps are ignored once the preference is already true; a null value, such as one not
        // loaded yet, still counts taps.
        if (demoSettingsSettingUseCase.observe().value == true) return

        val currentTime = System.currentTimeMillis()
        // The window is measured from the previous tap, not the first. For taps at 0 s and 15 s
        // the count is 2, but a tap 21 s later resets it to 1.
        if (currentTime - lastTapTime > tapWindowMillis) {
            tapCount = 0
        }

        tapCount += 1
        lastTapTime = currentTime

        // The tenth tap enables the setting, and the check above stops any later counting.
        if (tapCount >= 10) {
            demoSettingsSettingUseCase.set(true)
        }
    }

    fun postEnvironmentDialogEvent() {
        environmentDialogEventData.value = SingleUseEvent(Any())
    }

    fun postLocationDialogEvent() {
        locationDialogEventData.value = SingleUseEvent(Any())
    }

    fun resetRecents() {
        resetRecentsUseCase.execute(Any())
    }

    fun setEnvironment(env: Env) {
        environmentUseCase.setEnvironment(env)
    }

    fun setLocation(location: Location) {
        setLocationUseCase.execute(location)
    }
}
