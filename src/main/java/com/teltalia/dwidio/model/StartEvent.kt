/*
 * Logged playback event for a source id and payload, also tagged Resumed.
 */
package com.teltalia.dwidio.model

class StartEvent(sourceId: Int, payload: DwidioMediaSource.EventPayload) : LoggedPlaybackEvent(sourceId, payload), Resumed
