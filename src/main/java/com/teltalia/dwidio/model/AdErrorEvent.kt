/*
 * A LoggedPlaybackEvent subtype that hands its index and payload straight through.
 */
package com.teltalia.dwidio.model

class AdErrorEvent(
    index: Int,
    payload: DwidioMediaSource.EventPayload
) :
    LoggedPlaybackEvent(index, payload)
