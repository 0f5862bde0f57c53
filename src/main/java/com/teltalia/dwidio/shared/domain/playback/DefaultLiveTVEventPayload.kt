/*
 * Base payload for live TV that holds only a debug flag, true for the demo and debug build types,
 * and the device model.
 */
package com.teltalia.dwidio.shared.domain.playback

import android.os.Build

import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.vuit.BuildConfig

open class DefaultLiveTVEventPayload(
    val debug: Boolean = BuildConfig.BUILD_TYPE == "demo" || BuildConfig.BUILD_TYPE == "debug",
    val deviceModel: String = Build.MODEL,
)
    : DwidioMediaSource.EventPayload
