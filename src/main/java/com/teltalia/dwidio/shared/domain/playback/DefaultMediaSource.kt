/*
 * Builds a media source that turns its ad list into a VMAP XML string and a map of ad tags, once,
 * when it is constructed. DefaultMediaSource calls createAdMap from its init block, and adMap and
 * hasAds read the stored result. createAdMap walks the ads once, in three ordered passes for
 * pre-roll, mid-roll and post-roll. Each pass writes one AdBreak per slot and records the slot's
 * key under a section-slot string. formatTimeOffset renders mid-roll offsets as the clock strings
 * used in the XML.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.UpdateEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.AppLog

import java.io.StringWriter

import org.xmlpull.v1.XmlPullParserFactory

abstract class DefaultMediaSource<MediaType>(
        private val sourceMedia: DwidioMediaSource.Media,
        override val url: String,
        override val ads: List<Ad>,
        override val sourceId: Int,
) : DwidioMediaSource {

    private val dwidioAdMap: DwidioMediaSource.AdMap
    override val media get() = sourceMedia
    /**
     * Each session value is integer-divided by 1000, so an end of 12345 becomes 12.
     */
    override fun createUpdateEvent(session: VuitPlaybackSession.State) =
            UpdateEvent(UpdatePayload(session.id, session.end / 1000, session.duration / 1000, session.playheadMax / 1000))

    override val adMap: DwidioMediaSource.AdMap get() = dwidioAdMap
    /**
     * Ads whose slot lists are all empty produce no tags, so this returns false even when the ad
     * list is non-empty.
     */
    override fun hasAds(): Boolean = dwidioAdMap.map.isNotEmpty()

    /**
     * Constructor properties such as ads are assigned before this block runs, so createAdMap can
     * read them here.
     */
    init {
        dwidioAdMap = createAdMap(this).also {
            AppLog.DEBUG("has ${it.map.size} ads")
        }
    }

    override fun toString(): String {
        return "DefaultMediaSource(sourceMedia=$sourceMedia, url='$url', ads=$ads, sourceId=$sourceId, dwidioAdMap=$dwidioAdMap)"
    }

}

internal object VMapXMLNamespace {

    const val ns = "http://www.iab.net/vmap-1.0"
}

/**
 * Expects ads ordered with zero-offset ads first and post-roll ads last. Index i carries over
 * between the loops, so each ad is handled by exactly one pass.
 */
internal fun createAdMap(source: DefaultMediaSource<*>): DwidioMediaSource.AdMap {
    val adTags = mutableMapOf<String, DwidioMediaSource.AdData>()
    val factory = XmlPullParserFactory.newInstance()
    factory.isNamespaceAware = false
    val writer = StringWriter()
    val serializer = factory.newSerializer()
    serializer.setOutput(writer)
    serializer.setPrefix("vmap", VMapXMLNamespace.ns)
    serializer.startTag(VMapXMLNamespace.ns, "VMAP")
    serializer.attribute(null, "version", "1.0")
    var i = 0
    // Pre-roll pass: its keys are 0-1, 0-2 and so on. A second zero-offset ad reuses those keys
    // and replaces the first ad's map entries, while the XML keeps every break.
    while (i < source.ads.size && source.ads[i].timeOffset == 0L) {
        repeat(source.ads[i].slots.size) { slotIndex ->
            val id = "pre-roll-ad-${slotIndex + 1}"
            adTags["0-${slotIndex + 1}"] = DwidioMediaSource.AdData(
                1,
                slotIndex,
                source.ads[i].slots[slotIndex].key
            )

            serializer.startTag(VMapXMLNamespace.ns, "AdBreak")
            serializer.attribute(null, "breakId", "pre-roll")
            serializer.attribute(null, "breakType", "linear")
            serializer.attribute(null, "timeOffset", "start")

            serializer.startTag(VMapXMLNamespace.ns, "AdSource")
            serializer.attribute(null, "id", id)
            serializer.attribute(null, "allowMultipleAds", "true")
            serializer.attribute(null, "followRedirects", "true")

            serializer.startTag(VMapXMLNamespace.ns, "AdTagURI")
            serializer.attribute(null, "templateType", "vast3")
            // CDATA keeps the slot key verbatim, so characters such as & are not entity-escaped.
            serializer.cdsect(source.ads[i].slots[slotIndex].key)
            serializer.endTag(VMapXMLNamespace.ns, "AdTagURI")

            serializer.endTag(VMapXMLNamespace.ns, "AdSource")
            serializer.endTag(VMapXMLNamespace.ns, "AdBreak")
        }
        i++
    }

    var queuePosition = 0
    // Mid-roll pass: it stops at the first post-roll ad. The second mid-roll ad's first slot is
    // keyed 2-1 in break mid-roll-2.
    while (i < source.ads.size && source.ads[i].isPostRoll.not()) {
        queuePosition++
        val adSourceId = "mid-roll-$queuePosition"
        repeat(source.ads[i].slots.size) { slotIndex ->
            val id = "$adSourceId-ad-${slotIndex + 1}"
            adTags["$queuePosition-${slotIndex + 1}"] = DwidioMediaSource.AdData(
                1,
                slotIndex,
                source.ads[i].slots[slotIndex].key
            )

            serializer.startTag(VMapXMLNamespace.ns, "AdBreak")
            serializer.attribute(null, "breakId", adSourceId)
            serializer.attribute(null, "breakType", "linear")
            // An ad with offset 0 that comes after a non-zero ad reaches this line and is written
            // as start.
            serializer.attribute(null, "timeOffset", formatTimeOffset(source.ads[i].timeOffset))

            serializer.startTag(VMapXMLNamespace.ns, "AdSource")
            serializer.attribute(null, "id", id)
            serializer.attribute(null, "allowMultipleAds", "true")
            serializer.attribute(null, "followRedirects", "true")

            serializer.startTag(VMapXMLNamespace.ns, "AdTagURI")
            serializer.attribute(null, "templateType", "vast3")
            serializer.cdsect(source.ads[i].slots[slotIndex].key)
            serializer.endTag(VMapXMLNamespace.ns, "AdTagURI")

            serializer.endTag(VMapXMLNamespace.ns, "AdSource")
            serializer.endTag(VMapXMLNamespace.ns, "AdBreak")
        }
        i++
    }

    // Post-roll pass: every remaining ad is keyed -1-n and placed at end, whatever its isPostRoll
    // flag.
    while (i < source.ads.size) {
        repeat(source.ads[i].slots.size) { slotIndex ->
            val id = "post-roll-ad-${slotIndex + 1}"
            adTags["-1-${slotIndex + 1}"] = DwidioMediaSource.AdData(
                1,
                slotIndex,
                source.ads[i].slots[slotIndex].key
            )

            serializer.startTag(VMapXMLNamespace.ns, "AdBreak")
            serializer.attribute(null, "breakId", "post-roll")
            serializer.attribute(null, "breakType", "linear")
            serializer.attribute(null, "timeOffset", "end")

            serializer.startTag(VMapXMLNamespace.ns, "AdSource")
            serializer.attribute(null, "id", id)
            serializer.attribute(null, "allowMultipleAds", "true")
            serializer.attribute(null, "followRedirects", "true")

            serializer.startTag(VMapXMLNamespace.ns, "AdTagURI")
            serializer.attribute(null, "templateType", "vast3")
            serializer.cdsect(source.ads[i].slots[slotIndex].key)
            serializer.endTag(VMapXMLNamespace.ns, "AdTagURI")

            serializer.endTag(VMapXMLNamespace.ns, "AdSource")
            serializer.endTag(VMapXMLNamespace.ns, "AdBreak")
        }
        i++
    }

    serializer.endTag(VMapXMLNamespace.ns, "VMAP")
    // Closes any open tags and flushes into the writer, so it must run before the writer is read.
    serializer.endDocument()

    var vMapString = writer.toString()
    writer.close()

    // With no slot keys, the written VMAP wrapper is dropped and an empty string is returned.
    if (adTags.isEmpty()) {
        vMapString = ""
    }

    return DwidioMediaSource.AdMap(adTags, vMapString)
}

/**
 * Uses integer math, so 3725 gives 1, 2 and 5, formatted as 01:02:05.000. Zero maps to start.
 */
private fun formatTimeOffset(timeInSeconds: Long): String {
    return if (timeInSeconds == 0L) {
        "start"
    } else {
        val hours: Long = timeInSeconds / 3600
        val minutes: Long = timeInSeconds % 3600 / 60
        val seconds: Long = timeInSeconds % 60
        return String.format("%02d:%02d:%02d.000", hours, minutes, seconds)
    }
}
