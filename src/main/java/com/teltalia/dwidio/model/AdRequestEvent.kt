/*
 * Forwards both constructor arguments unchanged to LoggedPlaybackEvent and adds no fields.
 */
package com.teltalia.dwidio.model

class AdRequestEvent(
    index: Int,
    payload: DwidioMediaSource.EventPayload
) :
    LoggedPlaybackEvent(index, payload)
