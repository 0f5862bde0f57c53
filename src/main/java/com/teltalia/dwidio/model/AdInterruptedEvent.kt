/*
 * Declares no members and passes index and payload to LoggedPlaybackEvent unchanged.
 */
package com.teltalia.dwidio.model

class AdInterruptedEvent(
    index: Int,
    payload: DwidioMediaSource.EventPayload
) :
    LoggedPlaybackEvent(index, payload)
