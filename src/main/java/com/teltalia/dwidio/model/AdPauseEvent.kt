package com.teltalia.dwidio.model

/**
 * Event for the ad playback having been paused.
 */
class AdPauseEvent : DwidioMediaSource.Event
