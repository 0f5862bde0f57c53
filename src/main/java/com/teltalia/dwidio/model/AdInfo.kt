package com.teltalia.dwidio.model

/**
 * Defines an ad index within a pod, the index of the pod itself, and the duration of the ad
 *
 * @property adIndex index of the ad within the pod
 * @property adPodIndex index of the pod itself
 * @property adDuration of the ad itself.  Constructor default is -1 if not provided.
 */
data class AdInfo(val adIndex: Int, val adPodIndex: Int, val adDuration: Double = -1.0)
