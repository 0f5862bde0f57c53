/*
 * Every property is a pass-through of a constructor argument, with no defaults, checks or copying.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.GroupItem

// Wraps a single list of group items as a LoadGroupsUseCaseResult
class SingleGroupUseCaseResults(
        val group: List<GroupItem<*>>,
        override val displayName: String,
        override val autoScroll: Boolean,
        private val groupType: Int,
        override val isFavorite: Boolean,
        private val showID: Int
) : LoadGroupsUseCaseResult {

    override val items: List<GroupItem<*>>
        get() = group
    /**
     * Private showID and groupType are exposed only through these overrides, under the interface's
     * names.
     */
    override val showId: Int
        get() = showID
    override val type: Int
        get() = groupType
}
