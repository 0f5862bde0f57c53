/*
 * Presents a Channel as a search result: the item is the channel, the label its name.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.SearchResult

class ChannelResult(val channel: Channel) : SearchResult<Channel> {
    override val item: Channel get() {
        return channel
    }

    override val label: String
        get() = channel.name
}
