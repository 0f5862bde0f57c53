/*
 * Describes a playable media source: its media, stream URL, attached ads, and an AdMap that pairs
 * a key-to-position lookup with a VMAP string. Callers hand it a playback session state and get
 * back start, update, end or ad events. Any create method may return null, and the ad event
 * methods return null unless an implementation overrides them.
 */
package com.teltalia.dwidio.model

interface DwidioMediaSource {
    val media: DwidioStream.Media
    val url: String

    fun hasAds(): Boolean

    val ads: List<Ad>

    val adMap: AdMap

    /**
     * Places one ad by its break index and its index within that break, under a string key.
     */
    class AdData(val breakIndex: Int, val adIndex: Int, val key: String)

    class AdMap(val map: Map<String, AdData>, val vmap: String)

    interface Media : DwidioStream.Media

    interface EventPayload

    interface EventQueue {
        fun isEmpty(): Boolean

        fun remove(): Event
    }

    interface Event

    interface Player {
        fun contentPosition(): Long
    }

    val sourceId: Int

    fun createStartEvent(session: VuitPlaybackSession.State): StartEvent?

    fun createUpdateEvent(session: VuitPlaybackSession.State): UpdateEvent?

    fun createEndEvent(session: VuitPlaybackSession.State): EndEvent?

    fun createAdRequestEvent(session: VuitPlaybackSession.State): AdRequestEvent? = null

    /**
     * The default ignores the error text and returns null.
     */
    fun createAdErrorEvent(session: VuitPlaybackSession.State, error: String): AdErrorEvent? = null

    fun createAdStartEvent(session: VuitPlaybackSession.State): AdStartEvent? = null

    fun createAdInterruptedEvent(session: VuitPlaybackSession.State): AdInterruptedEvent? = null

    fun createAdEndEvent(session: VuitPlaybackSession.State): AdEndEvent? = null
}
