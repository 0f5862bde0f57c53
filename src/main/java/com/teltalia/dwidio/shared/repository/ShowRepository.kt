/*
 * Declares a lookup of one Show by id, delivered as an observable Result.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.shared.result.Result

interface ShowRepository {
    fun getShow(showId : Int): LiveData<Result<Show>>
}
