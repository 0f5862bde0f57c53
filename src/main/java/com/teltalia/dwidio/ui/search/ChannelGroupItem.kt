/*
 * Presents a Channel as a GroupItem, so a search result can be handed to code that takes group
 * items. Each property reads the wrapped channel or returns a fixed constant, and nothing is
 * cached.
 */
package com.teltalia.dwidio.ui.search

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.shared.util.getImageUrl
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.shared.util.PageId

class ChannelGroupItem(private val channel: Channel) : GroupItem<Channel> {
    override val item: Channel get() {
        return channel
    }

    override val itemId: Int get() {
        return channel.mediaId
    }

    override val itemImageUrl: String? get() {
        // The image URL is computed again on every read, always with the fixed "256" argument.
        return getImageUrl(channel, "256");
    }

    override val itemLabel: String get() {
        return channel.displayLocation
    }

    override val pageId: Int get() {
        return PageId.CHANNELS
    }

    override val publisherIdForChannel: Int? get() {
        return channel.publisherId
    }

    override val type: Int get() {
        return GroupWrapper.Type.CHANNEL
    }
}
