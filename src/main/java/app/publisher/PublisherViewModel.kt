/*
 * Remembers the last requested publisher and tablet flag, and reruns the groups use case with them
 * on refresh. Results arrive through the use case's observable stream and reach groups only when
 * they succeed.
 */
package app.publisher

import androidx.lifecycle.LiveData
import app.main.UserEnvironmentViewModel
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

/**
 * The groups of one publisher's page; refresh loads them again, e.g. after a favourite changed.
 */
class PublisherViewModel(
    private val loadPublisherGroupsUseCase: LoadPublisherGroupsUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase
) : UserEnvironmentViewModel(observeUserEnvironmentUseCase) {

    /**
     * This is null until loadGroups runs. While it is null, refresh does nothing.
     */
    private var params: LoadPublisherGroupsUseCaseParams? = null

    val groups: LiveData<List<GroupWrapper>> =
        mediatorOf<List<GroupWrapper>>().source(loadPublisherGroupsUseCase.observe()) {
            // Non-success results are dropped, so groups keeps its last list while loading or
            // after an error.
            if (it is Success) value = it.data
        }

    fun loadGroups(publisherId: Int, isTablet: Boolean) {
        params = LoadPublisherGroupsUseCaseParams(publisherId, isTablet)
        refresh()
    }

    fun refresh() {
        params?.let { loadPublisherGroupsUseCase.execute(it) }
    }
}
