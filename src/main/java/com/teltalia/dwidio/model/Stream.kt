/*
 * Open stream type with a URL and an ad list that defaults to empty.
 */
package com.teltalia.dwidio.model

open class Stream(override val url: String, override val ads: List<Ad> = listOf()) : DwidioMediaStream
