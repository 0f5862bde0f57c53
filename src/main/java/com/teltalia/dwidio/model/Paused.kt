package com.teltalia.dwidio.model

/**
 * Marks something as [Paused], i.e. not currently playing.
 */
interface Paused
