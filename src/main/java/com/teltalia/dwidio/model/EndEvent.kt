package com.teltalia.dwidio.model

/**
 * It also counts as Paused.
 */
class EndEvent : LoggedPlaybackEvent, Paused {
    constructor(id: Int, payload: DwidioMediaSource.EventPayload) : super(id, payload)
}
