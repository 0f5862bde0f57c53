// Stand-in for the program-guide library's base fragment (a renamed fork of egeniq's
// androidtvprogramguide ProgramGuideFragment), which no registry serves. It keeps the data and
// state it is given and draws no guide of its own.
package app.guide

import androidx.fragment.app.Fragment
import app.guide.model.GuideChannel
import app.guide.model.GuideSchedule
import org.threeten.bp.LocalDate

abstract class BaseGuideFragment<T> : Fragment() {

    sealed class LoadState {
        object Loaded : LoadState()
        class Error(val message: String?) : LoadState()
    }

    var selectedDate: LocalDate = LocalDate.now()
        private set

    private var channels: List<GuideChannel> = emptyList()
    private var schedules: Map<String, List<GuideSchedule<T>>> = emptyMap()
    private var loadState: LoadState? = null

    fun setGuideData(channels: List<GuideChannel>, schedules: Map<String, List<GuideSchedule<T>>>, selectedDate: LocalDate) {
        this.channels = channels
        this.schedules = schedules
        this.selectedDate = selectedDate
    }

    fun setLoadState(state: LoadState) {
        loadState = state
    }

    /** Asks the subclass for the selected date's data again. */
    fun reload() {
        refreshForSelectedDate()
    }

    /** Hands a schedule on to the subclass as selected. */
    protected fun openScheduleDetails(schedule: GuideSchedule<T>) {
        handleScheduleSelected(schedule)
    }

    abstract fun showSchedule(programGuideSchedule: GuideSchedule<T>)

    abstract fun handleScheduleSelected(programGuideSchedule: GuideSchedule<T>)

    abstract fun refreshForSelectedDate()

    abstract fun onDateChanged(localDate: LocalDate)

    abstract fun isAutoScrollEnabled(): Boolean

    abstract fun clearViewCache()
}
