package com.teltalia.dwidio.ui.search

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.shared.util.getImageUrl

/**
 * Wraps a Channel so it can be opened through the same GroupItem path as other group items.
 */
class ChannelGroupItem(private val channel: Channel) : GroupItem<Channel> {
    override fun getItem(): Channel {
        return channel
    }

    override fun getItemId(): Int {
        return channel.mediaId
    }

    /**
     * Asks for the channel image at the "256" size.
     */
    override fun getItemImageUrl(): String? {
        return getImageUrl(channel, "256");
    }

    override fun getItemLabel(): String {
        return channel.displayLocation
    }

    override fun getPageId(): Int {
        return 8
    }

    override fun getPublisherIdForChannel(): Int? {
        return channel.publisherId
    }

    override fun getType(): Int {
        return 1
    }
}
