package app.liveevent

import android.util.Log
import androidx.lifecycle.LiveData
import app.main.UserEnvironmentViewModel
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.shared.domain.LoadLiveEventUseCase
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class LiveEventViewModel(
    private val loadLiveEventUseCase: LoadLiveEventUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase
) : UserEnvironmentViewModel(observeUserEnvironmentUseCase) {

    companion object {
        private const val TAG = "LiveEventViewModel"
    }

    /**
     * Only setContentId can change this, and it also starts the load.
     */
    var contentId: Int? = null
        private set

    /**
     * Set only by setGroupId / setPubId; null when the screen was opened without that id.
     */
    var groupId: Int? = null
        private set

    var pubId: Int? = null
        private set

    var selectedEventId: Int? = null

    var pendingEventId: Int? = null

    // Publishes only successful results of the use case; other results are logged and ignored.
    private val liveEvent = mediatorOf<LiveEvent>().source(loadLiveEventUseCase.observe()) { result ->
        Log.e(TAG, "mediatorOf<LiveEvent> source called: ${result::class.java}")
        if (result is Success) {
            Log.e(TAG, "Success: ${result.data}")
            value = result.data
        }
    }

    // Publishes the Error results of the same use case, e.g. a failed load of the event.
    val error: LiveData<Error> = mediatorOf<Error>().source(loadLiveEventUseCase.observe()) { result ->
        if (result is Error) value = result
    }

    fun setGroupId(id: Int) {
        groupId = id
    }

    fun setPubId(id: Int) {
        pubId = id
    }

    fun setContentId(id: Int) {
        Log.e(TAG, "setContentId: called->  $id")
        // Stored before the load starts, so contentId already matches the id being requested.
        contentId = id
        loadLiveEventUseCase.execute(id)
    }

    /**
     * Exposes the mediator as read-only LiveData so callers cannot set values.
     */
    fun getLiveEvent(): LiveData<LiveEvent> = liveEvent
}
