/*
 * Sealed base for playback events that are both log entries and DwidioMediaSource events, taking
 * LogEntry's default timestamp and id.
 */
package com.teltalia.dwidio.model

sealed class LoggedPlaybackEvent(eventTypeId: Int, payload: DwidioMediaSource.EventPayload) :
    LogEntry(eventTypeId, payload), DwidioMediaSource.Event
