/*
 * Minimal stream contract: a playable URL plus the ads that go with it.
 */
package com.teltalia.dwidio.model

interface DwidioMediaStream {
    val url: String
    val ads: List<Ad>
}
