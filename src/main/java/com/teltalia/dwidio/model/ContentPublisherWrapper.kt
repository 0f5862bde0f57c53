/*
 * Makes a Show group item a publisher wrapper that takes publisherId from the wrapped show.
 */
package com.teltalia.dwidio.model

interface ContentPublisherWrapper: GroupItem<Show>, PublisherWrapper
{
    override val publisherId: Int get() = item.publisherId
}
