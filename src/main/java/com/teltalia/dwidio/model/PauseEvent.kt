package com.teltalia.dwidio.model

/** Indicates that a piece of Media should move to the paused state. */
class PauseEvent : DwidioMediaSource.Event, Paused
