/*
 * Carries the publisher id to load and picks tablet or phone marquee images.
 */
package com.teltalia.dwidio.shared.domain

data class LoadPublisherGroupsUseCaseParams(val publisherId: Int, val isDeviceTablet: Boolean)
