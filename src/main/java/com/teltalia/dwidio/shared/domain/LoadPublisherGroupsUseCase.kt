/*
 * Loads a publisher's groups from GroupRepository and turns them into display results. execute
 * removes the previous source, publishes Loading and asks the repository for the groups of
 * params.publisherId. Error and Loading pass through unchanged, and a Success list is mapped
 * through toResultList with the device's tablet flag. toResultList sorts each group into one of
 * three cases. A group with a publisher becomes a single info-card result, a show with seasons
 * becomes a SeasonGroupWrapper, and any other group has its lists wrapped item by item under a
 * derived type. The src field keeps the current repository source so the next execute can remove
 * it from result.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.InfoCardItem
import com.teltalia.dwidio.model.Publisher
import com.teltalia.dwidio.shared.repository.GroupRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.util.ImageType
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.source

class LoadPublisherGroupsUseCase(private val repo: GroupRepository) : MediatorUseCase<LoadPublisherGroupsUseCaseParams, List<LoadGroupsUseCaseResult>>() {
    /**
     * The repository LiveData now registered on result; execute replaces it on every call.
     */
    private var src: LiveData<Result<List<Group>>> = MutableLiveData()

    /**
     * Fills an anonymous ArrayList subclass in its init block, visiting groups in order. Each
     * group adds at most one result, so the output is never longer than the input. Branch order
     * matters: a publisher wins over a show, and a show with seasons wins over the group's lists.
     */
    private fun toResultList(list: List<Group>, isTablet: Boolean): List<LoadGroupsUseCaseResult> {
        return object : ArrayList<LoadGroupsUseCaseResult>() {
            init {
                for (g in list) {
                    if (g.publisher != null) {
                        this@LoadPublisherGroupsUseCase.logD("stationCallSign: ${g.publisher!!.stationCallSign}")

                        // Every property is a getter that reads g.publisher again on each access,
                        // rather than a value copied once.
                        val cardItem = object : InfoCardItem<Publisher> {
                            override val callSign get() = g.publisher!!.stationCallSign ?: ""
                            override val stationLogoUrl get() = g.publisher!!.images.firstOrNull {
                                (it.typeId == ImageType.TELTALIA_MEDIA.typeId || it.typeId == ImageType.STATION_LOGO.typeId)
                                        && it.size == "256"
                            }?.run { "https://$url" }
                                ?: g.publisher!!.images.firstOrNull {
                                    (it.typeId == ImageType.TELTALIA_MEDIA.typeId || it.typeId == ImageType.STATION_LOGO.typeId)
                                            && it.size == "128"
                                }?.run { "https://$url" } ?: ""

                            // Empty string when no image of this type exists. Title, poster and
                            // new poster urls use the same first-match-plus-https pattern.
                            override val itemImageUrl get() =
                                g.publisher!!.images.firstOrNull { it.typeId == ImageType.CONTENT_PUBLISHER_MOBILE.typeId }
                                    ?.run { "https://$url" } ?: ""

                            override val titleImageUrl get() =
                                g.publisher!!.images.firstOrNull { it.typeId == ImageType.SBTV_SHOW_TITLE.typeId }
                                    ?.run { "https://$url" } ?: ""

                            override val posterImageUrl get() =
                                g.publisher!!.images.firstOrNull { it.typeId == ImageType.SBTV_POSTER.typeId }
                                    ?.run { "https://$url" } ?: ""

                            // Reuses the mobile publisher image instead of looking up its own
                            // image type.
                            override val mobileTitleImageUrl get() = itemImageUrl

                            override val newPosterImageUrl get() =
                                g.publisher!!.images.firstOrNull { it.typeId == ImageType.SBTV_NEWPOSTER.typeId }
                                    ?.run { "https://$url" } ?: ""

                            override val description get() = g.publisher!!.description

                            override val displayLocation get() = g.publisher!!.displayLocation ?: ""

                            override val item get() = g.publisher!!

                            override val name get() = g.publisher!!.name

                            // STATION_INFO_CARD when the publisher has a call sign, INFO_CARD
                            // otherwise. This is the same rule as type of the wrapping result.
                            override val type get() =
                                if (g.publisher!!.stationCallSign != null) Type.STATION_INFO_CARD else Type.INFO_CARD

                            override val isFavorite get() = g.publisher!!.isFavorite

                            override val pageId get() = -1

                            // Both this id and itemId come from the publisher's id.
                            override val publisherIdForChannel get() = g.publisher!!.id

                            override val itemId get() = g.publisher!!.id
                        }

                        // The wrapping result always holds exactly the one card built above and
                        // never auto-scrolls.
                        add(object : LoadGroupsUseCaseResult {
                            override val displayName get() = g.publisher!!.name

                            override val items: List<GroupItem<out Any>> get() {
                                return listOf(cardItem)
                            }

                            override val type get() =
                                if (g.publisher!!.stationCallSign != null) Type.STATION_INFO_CARD else Type.INFO_CARD

                            override val autoScroll get() = false

                            override val isFavorite get() = g.publisher!!.isFavorite
                        })
                    } else if (g.show != null && g.show!!.seasons != null && g.show!!.seasons!!.isNotEmpty() &&
                            g.show!!.episodeCount!! > 0) {
                        // Taken only when seasons is non-null and non-empty and episodeCount is
                        // above zero. Any other show falls through to the generic branch.
                        add(SeasonGroupWrapper(g.show!!))
                    } else {
                        // The generic branch folds each non-null list into highestType in a fixed
                        // order: marquees, channels, vods, clips, shows, live events, content.
                        // Publishers then decide finalType.
                        val items = ArrayList<GroupItem<*>>()
                        // Stays MIXED unless replaced below by PUBLISHER or by highestType.
                        var finalType = Type.MIXED
                        // UNDEFINED until the first kind of item has been seen.
                        var highestType = Type.UNDEFINED

                        // isFav and showId end up with the values of the last entry in g.shows.
                        // They stay false and -1 when the group has no shows.
                        var isFav = false
                        var showId = -1

                        // Show marquee item only if device type matches.
                        if (g.marquees != null) {
                            // A marquee whose image type does not match the device still moves
                            // highestType to MARQUEE or MIXED, but it adds no item.
                            val displayType = if (!isTablet) {
                                ImageType.MARQUEE_PHONE_NEW
                            } else {
                                ImageType.MARQUEE_TABLET_NEW
                            }

                            for (m in g.marquees!!) {
                                // Per marquee, UNDEFINED or MARQUEE becomes MARQUEE, and any other
                                // kind seen before gives MIXED. One or more marquees leave MARQUEE,
                                // and an empty list leaves UNDEFINED.
                                highestType = if (highestType == Type.UNDEFINED || highestType == Type.MARQUEE) Type.MARQUEE else Type.MIXED

                                if (m.imageTypeId == displayType.typeId) {
                                    items.add(LoadGroupsUseCase.MarqueeItemWrapper(m, isTablet))
                                }
                            }
                        }

                        if (g.channels != null) {
                            for (c in g.channels!!) {
                                // Same stepping as marquees: channels alone give CHANNEL, and a
                                // channel after a marquee gives MIXED.
                                highestType = if (highestType == Type.UNDEFINED || highestType == Type.CHANNEL) Type.CHANNEL else Type.MIXED
                                items.add(LoadGroupsUseCase.ChannelItemWrapper(c))
                            }
                        }

                        if (g.vods != null) {
                            // Set once, whatever the list size: VOD if nothing came before, else MIXED.
                            // This holds even for an empty list.
                            highestType = if (highestType == Type.UNDEFINED) Type.VOD else Type.MIXED
                            for (vod in g.vods!!) {
                                items.add(LoadGroupsUseCase.VodItemWrapper(vod))
                            }
                        }

                        if (g.clips != null) {
                            // Like vods: CLIP when clips are the first kind seen, else MIXED.
                            highestType = if (highestType == Type.UNDEFINED) Type.CLIP else Type.MIXED
                            for (clip in g.clips!!) {
                                items.add(LoadGroupsUseCase.ClipItemWrapper(clip))
                            }
                        }

                        if (g.shows != null) {
                            for (show in g.shows!!) {
                                // Shows step like marquees and channels. For example, shows alone
                                // give SHOW, and shows after channels give MIXED.
                                highestType = if (highestType == Type.UNDEFINED || highestType == Type.SHOW) Type.SHOW else Type.MIXED
                                isFav = show.isFavorite
                                showId = show.id
                                items.add(LoadGroupsUseCase.ShowItemWrapper(show))
                            }
                        }

                        if (g.liveEvents != null) {
                            for (le in g.liveEvents!!) {
                                // Live events follow the same rule: LIVE_EVENT when alone, MIXED
                                // after any other kind.
                                highestType = if (highestType == Type.UNDEFINED || highestType == Type.LIVE_EVENT) Type.LIVE_EVENT else Type.MIXED
                                items.add(LoadGroupsUseCase.LiveEventItemWrapper(le))
                            }
                        }

                        if (g.content != null) {
                            // EPISODE when content is the first kind seen, else MIXED.
                            highestType = if (highestType == Type.UNDEFINED) Type.EPISODE else Type.MIXED
                            g.content!!.forEach {
                                items.add(LoadGroupsUseCase.EpisodeItemWrapper(it))
                            }
                        }

                        // Publishers give PUBLISHER only when no other kind was seen; otherwise
                        // finalType keeps MIXED. Without publishers it copies highestType, which is
                        // UNDEFINED when the group carried none of these lists.
                        if (g.publishers != null) {
                            // Example: a group with channels and publishers has highestType
                            // CHANNEL here, so finalType stays MIXED. A group with only publishers
                            // gets PUBLISHER.
                            if (highestType == Type.UNDEFINED)
                                finalType = Type.PUBLISHER
                            g.publishers!!.forEach {
                                items.add(LoadGroupsUseCase.PublisherItemWrapper(it))
                            }
                        } else {
                            finalType = highestType
                        }

                        // A group that yields no items adds no result at all, for example one
                        // whose only marquees are for the other device type.
                        if (items.isNotEmpty()) {
                            add(SingleGroupUseCaseResults(items, g.displayName, false, finalType, isFav, showId))
                        }
                    }
                }
            }
        }
    }

    /**
     * The previous src is removed before Loading is published and the new source registered, so
     * result tracks only this publisherId request.
     */
    override fun execute(params: LoadPublisherGroupsUseCaseParams) {
        result.removeSource(src)

        result.value = Loading

        src = repo.getPublisherGroups(params.publisherId)

        // Error and Loading are forwarded as they are, and Success is rebuilt from toResultList.
        // Any other Result subtype leaves result unchanged.
        result.source(src) { r ->
            if (r is com.teltalia.dwidio.shared.result.Error) {
                result.value = r
            } else if (r is Loading) {
                result.value = r
            } else if (r is com.teltalia.dwidio.shared.result.Success<*>) {
                val rr = r as com.teltalia.dwidio.shared.result.Success<List<Group>>

                // The mapping runs again for every Success the repository emits, so each emission
                // yields a freshly built list.
                val list = toResultList(rr.data, params.isDeviceTablet)

                result.value = com.teltalia.dwidio.shared.result.Success(list)
            }
        }
    }
}
