// Stand-in for the program-guide library's schedule type (egeniq ProgramGuideSchedule with the
// source program and channel row added), which no registry serves.
package app.guide.model

import com.teltalia.dwidio.model.Program
import org.threeten.bp.Instant

data class GuideSchedule<T>(
    val id: Long,
    val startsAt: Instant,
    val endsAt: Instant,
    val isClickable: Boolean,
    val displayTitle: String?,
    val payload: T?,
    val program: Program?,
    val channelPos: Int,
    val isCurrent: Boolean = Instant.now().let { !it.isBefore(startsAt) && it.isBefore(endsAt) }
) {
    /** Marks the schedule as handled; the stand-in keeps no mark, as nothing reads it. */
    fun consume() {}

    companion object {
        fun <T> createSchedule(
            id: Long,
            startsAt: Instant,
            endsAt: Instant,
            isClickable: Boolean,
            displayTitle: String?,
            payload: T,
            program: Program?,
            channelPos: Int
        ): GuideSchedule<T> = GuideSchedule(id, startsAt, endsAt, isClickable, displayTitle, payload, program, channelPos)
    }
}
