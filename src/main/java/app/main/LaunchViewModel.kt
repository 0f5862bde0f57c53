/*
 * Tracks the launch steps (Google services connection, location permission and location settings)
 * and the location lookup they gate. It turns their results into LiveData the launch screen
 * observes: a readiness flag, an error message, a one-shot launch event and resolvable exceptions.
 * Callers report each step through the on...Result methods, which store a Result and then call
 * maybeLoadLocation. Location errors flow through locationException, which feeds the settings
 * result, the error message and the resolvable-exception stream. retryLocation resets every step
 * so the sequence can run again.
 */
package app.main

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.common.api.ResolvableApiException
import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase
import com.teltalia.dwidio.shared.preferences.AttemptLocationSettingsResolutionPreference
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.singleResultSource
import com.teltalia.dwidio.shared.util.source

internal class LaunchViewModel(private val locationUseCase: ObserveLocationUseCase,
                               val attemptLocationSettingsResolutionSetting: AttemptLocationSettingsResolutionPreference
) : ViewModel() {

    /**
     * Maps each Error from the location use case to an Exception and ignores other results. An
     * Error that carries no exception becomes a plain Exception built from the result's message.
     */
    private val locationException: MediatorLiveData<Exception> =
        mediatorOf<Exception>().source(locationUseCase.observe()) { mediator, result ->
            if (result is Error) {
                val exception = result.exception
                if (exception != null) {

                    if (exception is ResolvableApiException) {
                        // A resolvable exception is passed on unchanged only while the preference
                        // says to attempt resolution. Once onLocationSettingResult has set the
                        // preference to false, the exception is wrapped in
                        // ResolutionRequiredResult instead.
                        mediator.singleResultSource(attemptLocationSettingsResolutionSetting) { exceptionMediator, shouldAttempt ->
                            Log.d("location", "LaunchViewModel: resolvableApiException $exception : attempt? $shouldAttempt")
                            exceptionMediator.value = if (shouldAttempt) {
                                exception
                            } else {
                                ResolutionRequiredResult(exception)
                            }
                        }

                    } else {
                        Log.d("location", "LaunchViewModel: unResolvableApiException $exception")
                        mediator.value = exception
                    }
                } else {
                    Log.d("location", "LaunchViewModel: location error null exception: ${result.message}")
                    mediator.value = Exception(result.message)
                }

            }
        }

    /**
     * Both start as Loading, so launchReady reports true until the Google connection and
     * permission callbacks have arrived.
     */
    private val servicesResult = MutableLiveData<Result<Any>>(Loading)
    private val permissionResult = MutableLiveData<Result<Any>>(Loading)
    /**
     * A resolvable exception puts settings back into Loading while the user is asked to resolve
     * it; any other exception marks settings as failed. It starts as null: no settings step pending.
     */
    private val locationSettingsResult: MediatorLiveData<Result<Any>> =
        mediatorOf<Result<Any>>().source(locationException) { mediator, exception ->
            mediator.value = if (exception is ResolvableApiException) Loading else Error("Unresolvable exception", exception)
        }.apply { value = null }

    private val locationRequiredMessage =
        "VUit requires location services to be turned on so that we can determine your local TV market. Please turn on location services to see the list of TV channels and shows available to you."

    // true while any of the launch steps is still loading
    private val launchReady: MediatorLiveData<Boolean> =
        mediatorOf<Boolean>().source(servicesResult) { servicesMediator, servicesResult ->
            servicesMediator.source(permissionResult) { permissionMediator, permResult ->
                permissionMediator.source(locationSettingsResult) { settingsMediator, settingsResult ->
                    settingsMediator.source(locationUseCase.observe()) { locationResultMediator, locationResult ->
                        locationResultMediator.value = servicesResult is Loading || permResult is Loading || settingsResult is Loading || locationResult is Loading

                    }
                }
            }
        }

    /**
     * Shows the same location-required text for any failed step, or for any location exception
     * other than a ResolvableApiException. Resolvable exceptions go to getResolvableExceptions
     * instead, so the user can be asked to resolve them.
     */
    private val errorMessage: MediatorLiveData<String> =
        mediatorOf<String>()
            .source(servicesResult) { mediator, result ->
                if (result is Error) {
                    mediator.value = locationRequiredMessage
                }
            }
            .source(permissionResult) { mediator, result ->
                if (result is Error) {
                    mediator.value = locationRequiredMessage
                }
            }
            .source(locationSettingsResult) { mediator, result ->
                if (result is Error) {
                    mediator.value = locationRequiredMessage
                }
            }
            .source(locationException) { mediator, exception ->
                if (exception !is ResolvableApiException) {
                    mediator.value = locationRequiredMessage
                }
            }

    fun getErrorMessage() = errorMessage

    fun getLaunchReady(): LiveData<Boolean> = launchReady

    /**
     * Emits a single event on the first Success from the location use case and then detaches from
     * that source, so later location updates raise no further launch events. Each call builds a
     * new mediator.
     */
    fun getLaunchEvents(): LiveData<SingleUseEvent<Any>> = mediatorOf<SingleUseEvent<Any>>()
        .source(locationUseCase.observe()) { mediator, result ->
            Log.d("location", "LaunchViewModel:LaunchEvent(): $result")
            if (result is Success) {
                mediator.removeSource(locationUseCase.observe())
                mediator.value = SingleUseEvent(Any())
            }

        }

    /**
     * Passes on only resolvable exceptions and drops all others. Each call returns a new mediator.
     */
    fun getResolvableExceptions(): MediatorLiveData<ResolvableApiException> =
        mediatorOf<ResolvableApiException>().source(locationException) { mediator, exception ->
            if (exception is ResolvableApiException) {
                mediator.value = exception
            }
        }

    /**
     * Runs the location use case only when services and permission are both Success and the
     * settings result is null or Success. For example, after retryLocation sets settings to null,
     * whichever of the two success callbacks arrives second triggers the lookup.
     */
    private fun maybeLoadLocation() {
        Log.d("location", "LaunchViewModel: maybeLoadLocation: loading? ${servicesResult.value is Success && permissionResult.value is Success}")
        if (servicesResult.value is Success &&
            permissionResult.value is Success &&
            locationSettingsResult.value !is Error &&
            locationSettingsResult.value !is Loading
        ) {
            locationUseCase.execute(Any())
        }
    }

    fun onGoogleConnectionResult(wasSuccessful: Boolean) {
        Log.d("location", "LaunchViewModel: onGoogleConnectionResult: success? $wasSuccessful")
        servicesResult.value = if (wasSuccessful) Success(Any()) else Error(locationRequiredMessage)
        maybeLoadLocation()
    }

    fun onLocationPermissionResult(wasSuccessful: Boolean) {
        Log.d("location", "LaunchViewModel: onLocationPermissionResult: success? $wasSuccessful")
        permissionResult.value = if (wasSuccessful) Success(Any()) else Error(locationRequiredMessage)
        maybeLoadLocation()
    }

    fun onLocationSettingResult(wasSuccessful: Boolean) {
        Log.d("location", "LaunchViewModel: onLocationSettingResult: success? $wasSuccessful")
        // With resolution attempts turned off, a later resolvable exception is wrapped rather than
        // shown to the user again.
        attemptLocationSettingsResolutionSetting.value = false
        locationSettingsResult.value = if (wasSuccessful) Success(Any()) else Error(locationRequiredMessage)
        maybeLoadLocation()
    }

    /**
     * Resets every step to its starting state and turns resolution attempts back on. It does not
     * start the lookup itself; that waits for fresh services and permission callbacks, which call
     * maybeLoadLocation.
     */
    fun retryLocation() {
        attemptLocationSettingsResolutionSetting.value = true
        servicesResult.value = Loading
        permissionResult.value = Loading
        locationSettingsResult.value = null
        // Replaces any earlier failure text so that it does not stay on screen while the steps
        // rerun.
        errorMessage.value = ""
    }

}
