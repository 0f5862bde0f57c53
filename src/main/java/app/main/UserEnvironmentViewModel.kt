/*
 * A base ViewModel that splits the results of one user-environment use case into two LiveData
 * streams. The errors stream reports the first location error and then stops listening, and the
 * results stream carries the data of each Success.
 */
package app.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCaseResults
import com.teltalia.dwidio.shared.location.LocationError
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

/**
 * Base view model that exposes results from an [ObserveUserEnvironmentUseCase]
 */
abstract class UserEnvironmentViewModel(private val observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase) :
    ViewModel() {

    /**
     * After the first LocationError the source is removed, so later errors from the use case are
     * not reported here. All other non-success results are ignored.
     */
    val errors: LiveData<Error> = mediatorOf<Error>().source(observeUserEnvironmentUseCase.observe()) { mediator, result ->
        val isLocationError = result is LocationError
        AppLog.DEBUG("location error? $isLocationError")
        if (isLocationError) {
            mediator.removeSource(observeUserEnvironmentUseCase.observe())
            mediator.value = result as Error

        }
    }

    /**
     * Loading and error results leave the last value unchanged.
     */
    val results: LiveData<ObserveUserEnvironmentUseCaseResults> =
        mediatorOf<ObserveUserEnvironmentUseCaseResults>().source(observeUserEnvironmentUseCase.observe()) { mediator, result ->
            if (result is Success) {
                mediator.value = result.data
            }
        }
}
