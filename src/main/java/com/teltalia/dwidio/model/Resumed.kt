package com.teltalia.dwidio.model

/**
 * Marker interface for playback events that start or resume a stream.
 * Implemented by `StartEvent` and `ResumeEvent`.
 */
interface Resumed
