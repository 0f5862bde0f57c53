// Stand-in for the program-guide library's base fragment (a renamed fork of egeniq's
// androidtvprogramguide ProgramGuideFragment), which no registry serves. It keeps only the
// selected date and draws no guide of its own.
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

    /** The stand-in draws no grid, so of the data only the selected date is kept. */
    fun setGuideData(channels: List<GuideChannel>, schedules: Map<String, List<GuideSchedule<T>>>, selectedDate: LocalDate) {
        this.selectedDate = selectedDate
    }

    /** The stand-in shows no load state. */
    fun setLoadState(state: LoadState) {}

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
