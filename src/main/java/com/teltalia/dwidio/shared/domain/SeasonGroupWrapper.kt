/*
 * Presents a show's seasons as a LoadGroupsUseCaseResult whose other properties read straight from
 * the Show, with type fixed to SEASON and no auto-scroll.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.shared.util.getShowImage

/**
 * The result of a [LoadGroupsUseCase] that groups the seasons of a show.
 */
class SeasonGroupWrapper(val show: Show) : LoadGroupsUseCaseResult {
    /**
     * Computed once on first access and cached: one SeasonItemWrapper per season, in order.
     */
    override val items: List<GroupItem<*>> by lazy {
        show.seasons.map { season ->
            LoadGroupsUseCase.SeasonItemWrapper(season, show)
        }
    }

    override val showId: Int
        get() = show.id

    override val displayName: String
        get() = show.name

    override val type: Int
        get() = Type.SEASON

    override val autoScroll: Boolean
        get() = false

    override val isFavorite: Boolean
        get() = show.isFavorite

    /**
     * Unlike items, recomputed on every read.
     */
    val groupImage: String
        get() {
            return show.getShowImage()
        }
}
