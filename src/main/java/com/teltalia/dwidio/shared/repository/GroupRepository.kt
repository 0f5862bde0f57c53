/*
 * Declares group lookups that each return LiveData wrapping a Result of a Group list: a home feed,
 * paged browsing, paged search and a per-publisher listing.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.shared.result.Result

interface GroupRepository {
    val homeGroups: LiveData<Result<List<Group>>>
    fun getGroups(page: Int): LiveData<Result<List<Group>>>
    fun getSearchGroups(page: Int, search: String): LiveData<Result<List<Group>>>
    fun getPublisherGroups(publisherId: Int): LiveData<Result<List<Group>>>
}
