/*
 * Subclass of LoggedPlaybackEvent that only forwards its index and payload.
 */
package com.teltalia.dwidio.model

class AdStartEvent(
    index: Int,
    payload: DwidioMediaSource.EventPayload
) :
    LoggedPlaybackEvent(index, payload)
