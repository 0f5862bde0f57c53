package com.teltalia.dwidio.model

/**
 * This source represents a channel. Channels are able to change at anytime to
 * a different schedule, so playing them requires extra logic in comparison to
 * standard content. This label represents a source that the player should be
 * aware of. It classifies a content as being a channel, which means that it is
 * following a schedule.
 */
interface LiveChannelMediaSource
