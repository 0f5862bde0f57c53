package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.EmptyProgram
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.toDoublyLinkedList
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class DefaultScheduleRepository (
    private val dwidioApi: DwidioApi,
    private val networkManager: NetworkManager
): ScheduleRepository {

    override fun getSchedule(url: String): LiveData<Result<Program>> {

        if (!networkManager.connected()) {
            return MutableLiveData<Result<Program>>(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }

        return source(mediatorOf(), dwidioApi.getSchedule(url)) { mediator, apiResponse ->
            val result: Result<Program> = when(apiResponse) {
                is ApiSuccessResponse -> {
                    // Every Program gets the body's stationId. A null description or episode title
                    // becomes an empty string, and a null loop or blackout becomes false, so an
                    // entry with description null and loop null yields "" and false.
                    val scheduleList = apiResponse.body.schedule.map {
                        Program(
                            apiResponse.body.stationId, it.id, it.duration, it.startTime, it.endTime, it.name,
                            it.description ?: "", it.episodeTitle ?: "", it.originalStartTime, it.originalEndTime,
                            it.loop ?: false, it.blackout ?: false
                        )
                    }
                    val schedule = scheduleList.toDoublyLinkedList() ?: EmptyProgram
                    // An empty API response also ends as Success(EmptyProgram) rather than as an
                    // Error.
                    Success(schedule)
                }
                is ApiEmptyResponse -> Success(EmptyProgram)
                is ApiErrorResponse -> Error(apiResponse.errorMessage)
            }
            mediator.postValue(result)
        }
    }
}
