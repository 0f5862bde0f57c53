/*
 * Holds fixed integer page identifiers, with NONE as -1 for no page.
 */
package com.teltalia.dwidio.shared.util

object PageId {

    const val NONE = -1

    const val HOME = 1
    const val SHOWS = 5
    const val CHANNELS = 8
    const val LIVE_EVENTS = 9
    const val SEARCH = 10
    const val FAVORITE = 65
    const val EXTRA = 66

}
