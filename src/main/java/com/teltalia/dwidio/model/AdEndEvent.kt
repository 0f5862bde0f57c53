/*
 * Adds no state and forwards index and payload unchanged to LoggedPlaybackEvent.
 */
package com.teltalia.dwidio.model

class AdEndEvent(
    index: Int,
    payload: DwidioMediaSource.EventPayload
) :
    LoggedPlaybackEvent(index, payload)
