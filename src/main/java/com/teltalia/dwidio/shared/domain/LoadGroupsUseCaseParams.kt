/*
 * Parameters for loading groups: a page id and whether the device is a tablet.
 */
package com.teltalia.dwidio.shared.domain

data class LoadGroupsUseCaseParams(
    val pageId : Int,
    val isDeviceTablet : Boolean)
