/*
 * Declares a lookup that returns the Program for a channel id as an observable Result.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.shared.result.Result

interface ScheduleRepository {
    fun getSchedule(channelId: String): LiveData<Result<Program>>
}
