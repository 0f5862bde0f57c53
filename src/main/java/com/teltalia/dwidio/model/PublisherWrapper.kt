/*
 * Exposes a publisher's id and its nullable display fields as an interface.
 */
package com.teltalia.dwidio.model

interface PublisherWrapper {
    val publisherId: Int
    val description: String?
    val name: String?
    val heroImageUrl: String?
}
