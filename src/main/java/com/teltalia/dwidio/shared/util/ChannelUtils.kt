/*
 * Groups three compile-time integer constants in one object.
 */
package com.teltalia.dwidio.shared.util

object ChannelUtils {
    const val NETWORK_ID_DFP = 4
    const val MEDIA_TYPE_VOD = 2
    const val MEDIA_TYPE_CLIP = 6
}
