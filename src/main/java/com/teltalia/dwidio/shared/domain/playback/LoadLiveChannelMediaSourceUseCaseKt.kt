package com.teltalia.dwidio.shared.domain.playback

/**
 * Log tag shared by the live channel use case.
 */
const val TAG = "LoadLiveChannel"
