/*
 * Pairs a station id with that station's list of scheduled programs.
 */
package com.teltalia.dwidio.shared.api

data class ScheduleResponse(
        val stationId: Int,
        val schedule: List<ProgramResponse>
)
