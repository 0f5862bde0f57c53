package com.teltalia.dwidio.shared.domain.playback

import android.os.Build

import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.vuit.BuildConfig

/**
 * Used in event dispatching
 */
open class DefaultEventPayload(
    val userId: String? = null,
    val localized: Boolean = true,
    val debug: Boolean = BuildConfig.BUILD_TYPE == "demo" || BuildConfig.BUILD_TYPE == "debug",
    val deviceModel: String = Build.MODEL,
)
    : DwidioMediaSource.EventPayload
