package com.teltalia.dwidio.model

/**
 * Type values are wire numbers from the backend, so existing constants must not be renumbered.
 */
interface GroupWrapper {

    /**
     * These are the types as provided by the Dwidio backend via a group object
     */
    object Type {
        const val MARQUEE = 0
        const val CHANNEL = 1
        const val VOD = 2
        const val CLIP = 3
        const val SHOW = 4
        const val SEASON = 5
        const val EPISODE = 6
        const val LIVE_EVENT = 7
        const val PUBLISHER = 8
        const val MIXED = 9
        // The given type was not handled or has incorrect data
        const val UNDEFINED = 10
        /**
         * INFO_CARD and STATION_INFO_CARD follow UNDEFINED, so the range 0 to 10 alone is not the
         * full set of types.
         */
        const val INFO_CARD = 11
        const val STATION_INFO_CARD = 12
    }

    val type: Int
    val displayName: String
    val autoScroll: Boolean
    val items: List<GroupItem<*>>
    val isFavorite: Boolean
        get() = false
    val showId: Int
        get() = -1
}
