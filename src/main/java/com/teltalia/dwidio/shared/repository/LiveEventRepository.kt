/*
 * Declares lookups for one live event by id and for all live events, both as observable Results.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.shared.result.Result

interface LiveEventRepository {
    fun getLiveEvent(id: Int): LiveData<Result<LiveEvent>>
    val liveEvents: LiveData<Result<List<LiveEvent>>>
}
