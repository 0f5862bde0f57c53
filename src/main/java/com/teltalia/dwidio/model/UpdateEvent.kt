/*
 * Logged playback event that always carries code 1113 with the given payload.
 */
package com.teltalia.dwidio.model

class UpdateEvent(payload: DwidioMediaSource.EventPayload) : LoggedPlaybackEvent(1113, payload)
