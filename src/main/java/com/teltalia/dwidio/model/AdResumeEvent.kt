package com.teltalia.dwidio.model

/**
 * Event for the ad playback having resumed.
 */
class AdResumeEvent : DwidioMediaSource.Event
