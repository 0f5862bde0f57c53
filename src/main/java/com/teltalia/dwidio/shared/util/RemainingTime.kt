/*
 * Holds days, hours, minutes and seconds, and minus subtracts each field on its own without
 * borrowing, so fields may go negative.
 */
package com.teltalia.dwidio.shared.util

data class RemainingTime(val days: Long, val hours: Long, val minutes: Long, val seconds: Long) {
    operator fun minus(other: RemainingTime) = RemainingTime(
            days - other.days,
            hours - other.hours,
            minutes - other.minutes,
            seconds - other.seconds)
}
