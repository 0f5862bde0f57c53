package com.teltalia.dwidio.model

/**
 * Passes null as the third base argument; it also counts as Paused.
 */
class EndEvent : LoggedPlaybackEvent, Paused {
    constructor(id: Int, payload: DwidioMediaSource.EventPayload) : super(id, payload, null)
}
