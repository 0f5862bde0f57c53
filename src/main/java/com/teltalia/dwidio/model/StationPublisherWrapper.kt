/*
 * Makes a grouped Publisher item expose its item id as publisherId.
 */
package com.teltalia.dwidio.model

interface StationPublisherWrapper : GroupItem<Publisher>, PublisherWrapper {
    override val publisherId: Int
        get() = itemId
}
