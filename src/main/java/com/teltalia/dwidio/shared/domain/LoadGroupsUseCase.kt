/*
 * Turns the groups a repository returns for a page into display rows. Each group becomes either a
 * SingleGroupUseCaseResults holding wrapped items or, when its show has seasons, a
 * SeasonGroupWrapper. execute passes repository Loading and Error values straight into the
 * mediator's result and maps Success data through toResultList. Within a normal group, item kinds
 * are appended in a fixed order (marquees, channels, vods, clips, episodes, shows, live events,
 * publishers), while a running type settles on one kind or becomes MIXED. The nested wrappers
 * adapt each model to GroupItem, exposing id, labels, image URL, type and a fixed page id.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.ContentPublisherWrapper
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.model.Publisher
import com.teltalia.dwidio.model.Season
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.model.StationPublisherWrapper
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.repository.GroupRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.ImageType
import com.teltalia.dwidio.shared.util.getBannerImageUrlForDevice
import com.teltalia.dwidio.shared.util.getFormattedDate
import com.teltalia.dwidio.shared.util.getImageUrl
import com.teltalia.dwidio.shared.util.getPosterUrl
import com.teltalia.dwidio.shared.util.getShowImage
import com.teltalia.dwidio.shared.util.source
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LoadGroupsUseCase(private val repo: GroupRepository) : MediatorUseCase<LoadGroupsUseCaseParams, List<LoadGroupsUseCaseResult>>() {
    /**
     * Holds the repository LiveData currently attached, so the next execute can detach it first;
     * it starts as an empty MutableLiveData so the first removeSource call has an object to
     * remove.
     */
    private var src: LiveData<Result<List<Group>>> = MutableLiveData()

    override fun execute(params: LoadGroupsUseCaseParams) {
        // Detaching the previous source keeps a slower, earlier pageId request from writing into
        // result after a newer request has started.
        result.removeSource(src)

        // Loading is published before the repository call, so observers see it even before the new
        // source emits anything.
        result.value = Loading
        src = repo.getGroups(params.pageId)
        // Only Success data is transformed, using the tablet flag from these params; Error and
        // Loading values are forwarded unchanged.
        result.source(src) {
            when (it) {
                is Error -> result.value = it
                is Loading -> result.value = it
                is Success -> result.value = Success(toResultList(it.data, params.isDeviceTablet))
            }
        }
    }

    /** Convenience method for converting a List<Group> to a List<LoadGroupsUseCaseResult> */
    private fun toResultList(list: List<Group>, isDeviceTablet: Boolean): List<LoadGroupsUseCaseResult> {
        // Results keep the input group order, but groups that yield no items are dropped, so the
        // output can be shorter than the input.
        val results: MutableList<LoadGroupsUseCaseResult> = mutableListOf()

        list.forEach {
            // A group takes the season branch only when it has a show with a non-empty seasons
            // list; a null show, null seasons or empty seasons all land here.
            if (it.show?.seasons.isNullOrEmpty()) { //normal groups

                val groupLists: MutableList<GroupItem<*>> = mutableListOf()
                // UNDEFINED means no item type has been set for the group yet
                var groupType:Int = Type.UNDEFINED
                // autoScroll is not changed anywhere below, so every normal group is reported with
                // false.
                var autoScroll:Boolean = false
                var showFavoriteOrNot:Boolean = false
                // Stays -1 unless the group contains at least one show.
                var showIdOrDefault:Int = -1

                val groupDisplayName = it.displayName

                // On a tablet, for example, only marquees whose imageTypeId equals
                // MARQUEE_TABLET_NEW's id are kept.
                var marqueeImageTypeId = ImageType.MARQUEE_PHONE_NEW.typeId
                if (isDeviceTablet) {
                    marqueeImageTypeId = ImageType.MARQUEE_TABLET_NEW.typeId
                }

                //first for marquees
                it.marquees?.also { marqueeList ->
                    marqueeList.forEach { marquee ->
                        groupType = if (groupType == Type.UNDEFINED || groupType == Type.MARQUEE) Type.MARQUEE else Type.MIXED
                        // only the marquees made for this kind of device are added
                        if (marquee.imageTypeId == marqueeImageTypeId) {
                            // groupType was already updated for this marquee even if it is
                            // filtered out, so a marquee-only group whose images all mismatch ends
                            // up empty and is dropped, while one followed by channels is reported
                            // MIXED.
                            groupLists.add(MarqueeItemWrapper(marquee, isDeviceTablet))
                        }
                    }
                }

                //then for channels
                it.channels?.also { channelList ->
                    channelList.forEach { channel ->
                        groupType = if (groupType == Type.UNDEFINED || groupType == Type.CHANNEL) Type.CHANNEL else Type.MIXED
                        // Marquees followed by channels turn MARQUEE into MIXED; a group with
                        // channels alone stays CHANNEL.
                        groupLists.add(ChannelItemWrapper(channel))
                    }
                }

                //then for vods
                it.vods?.also { vodList ->
                    groupType = if (groupType == Type.UNDEFINED) Type.VOD else Type.MIXED
                    // The vod type is set once per list, before the loop, and only from UNDEFINED;
                    // a non-null but empty vods list still moves the type to VOD or MIXED.
                    vodList.forEach { vod ->
                        groupLists.add(VodItemWrapper(vod))
                    }
                }

                //then for clips
                it.clips?.also { clipList ->
                    groupType = if (groupType == Type.UNDEFINED) Type.CLIP else Type.MIXED
                    // Same once-per-list rule as vods, so vods followed by clips gives MIXED.
                    clipList.forEach { clip ->
                        groupLists.add(ClipItemWrapper(clip))
                    }
                }

                //then for episodes
                it.content?.also { episodeList ->
                    groupType = if (groupType == Type.UNDEFINED) Type.EPISODE else Type.MIXED
                    // The group's content list holds episodes and follows the once-per-list rule.
                    episodeList.forEach { content -> groupLists.add(EpisodeItemWrapper(content)) }
                }

                //then for shows
                it.shows?.also { showList ->
                    showList.forEach { show ->
                        groupType = if (groupType == Type.UNDEFINED || groupType == Type.SHOW) Type.SHOW else Type.MIXED
                        groupLists.add(ShowItemWrapper(show))

                        // These are overwritten for each show, so the group ends up carrying the
                        // last show's favorite flag and id.
                        showFavoriteOrNot = show.isFavorite
                        showIdOrDefault = show.id
                    }
                }

                //then for live events
                it.liveEvents?.also { eventList ->
                    eventList.forEach { liveEvent ->
                        groupType = if (groupType == Type.UNDEFINED || groupType == Type.LIVE_EVENT) Type.LIVE_EVENT else Type.MIXED
                        // Live events follow the per-item rule used for channels and shows.
                        groupLists.add(LiveEventItemWrapper(liveEvent))
                    }
                }

                //for publisher list
                it.publishers?.also { pubsList ->
                    groupType = if (groupType == Type.UNDEFINED) Type.PUBLISHER else Type.MIXED
                    // Publishers follow the once-per-list rule used for vods.
                    pubsList.forEach { publisher ->
                        groupLists.add(PublisherItemWrapper(publisher))
                    }
                }



                //if we have something to use, add it to our list

                if (!groupLists.isNullOrEmpty()) {
                    // A group is kept only if at least one item was added; its type still reflects
                    // every non-null list seen, including lists that added nothing.
                    results.add(
                        SingleGroupUseCaseResults(
                            groupLists,
                            groupDisplayName,
                            autoScroll,
                            groupType,
                            showFavoriteOrNot,
                            showIdOrDefault
                        )
                    )
                }
            } else { //this one is a group for the season
                // show cannot be null here, because a null show makes seasons null and sends the
                // group down the other branch.
                results.add(SeasonGroupWrapper(it.show!!))
            }
        }
        return results
    }


    /** Item wrapper for Marquees */
    class MarqueeItemWrapper(private val marquee: Marquee, private val isDeviceTablet: Boolean) : GroupItem<Marquee> {
        override val item: Marquee
            get() = marquee

        /**
         * Prefers showId, then contentId, and falls back to 0 when both are null.
         */
        override val itemId: Int
            get() = marquee.data.showId ?: marquee.data.contentId ?: 0

        override val itemImageUrl: String?
            get() = getBannerImageUrlForDevice(marquee, isDeviceTablet)

        override val type: Int
            get() = Type.MARQUEE
        override val pageId: Int
            get() = when (itemId) {
                // Matches itemId back against its source: with showId 7 the result is 5; with a
                // null showId and contentId 42, itemId is 42 and the result is 9; when both are
                // null, itemId is 0, neither null matches, and the result is -1.
                marquee.data.showId -> 5
                marquee.data.contentId -> 9
                else -> -1
            }

        override val publisherIdForChannel: Int?
            get() = null
    }

    /** Item wrapper for Channels */
    class ChannelItemWrapper(private val channel: Channel) : GroupItem<Channel> {

        override val item: Channel
            get() = channel

        override val itemLabel: String?
            get() = channel.displayLocation

        override val itemId: Int
            get() = channel.mediaId

        /**
         * Asks the channel helper for its "256" image size.
         */
        override val itemImageUrl: String?
            get() = channel.getImageUrl("256")

        /**
         * Falls back to the poster URL, or to an empty string rather than null.
         */
        override val itemImageFallBackUrl: String?
            get() = getPosterUrl(channel) ?: ""

        override val type: Int
            get() = Type.CHANNEL
        override val pageId: Int
            get() = 8

        override fun toString(): String {
            return "ChannelItemWrapper(channel=$channel)"
        }

        override val publisherIdForChannel: Int?
            get() = channel.publisherId

        override val isFavorite: Boolean get() = channel.isFavorite
    }

    /** Item wrapper for VOD */
    class VodItemWrapper(private val vod: VuitVod) : GroupItem<VuitVod> {

        override val item: VuitVod
            get() = vod

        override val itemId: Int
            get() = vod.mediaId

        override val itemLabel: String?
            get() = vod.name

        override val itemImageUrl: String?
            get() = vod.images.firstOrNull {
                it.typeId == ImageType.VOD_ITEM.typeId && it.size == "1920"
            }?.let { "https://${it.url}" } ?: ""

        override val secondaryItemLabel: String?
            get() {
                // airDate is read as seconds and scaled to milliseconds with a Long literal, so
                // the product is computed as a Long. It is formatted as month/day/two-digit year
                // with 12-hour time, using the default locale and time zone.
                val date = Date(vod.airDate * 1000L)
                return SimpleDateFormat("M/d/yy, h:mm a", Locale.getDefault()).format(date)
            }

        override val type: Int
            get() = Type.VOD
        override val pageId: Int
            get() = -1

        override val publisherIdForChannel: Int?
            get() = null
    }

    /** Item wrapper for Clips */
    class ClipItemWrapper(private val clip: VuitClip) : GroupItem<VuitClip> {

        override val item: VuitClip
            get() = clip

        override val itemId: Int
            get() = clip.id

        override val itemImageUrl: String?
            get() = clip.previewImageUrl ?: ""

        override val itemLabel: String?
            get() = clip.name

        override val secondaryItemLabel: String?
            get() {
                // Same seconds-to-milliseconds conversion and format as the VOD wrapper.
                val date = Date(clip.airDate * 1000L)
                return SimpleDateFormat("M/d/yy, h:mm a", Locale.getDefault()).format(date)
            }

        override val type: Int
            get() = Type.CLIP
        override val pageId: Int
            get() = -1

        override val publisherIdForChannel: Int?
            get() = null
    }

    /** Item wrapper for Shows */
    class ShowItemWrapper(private val show: Show) : ContentPublisherWrapper {

        override val item: Show
            get() = show

        override val itemId: Int
            get() = show.id

        override val itemImageUrl: String?
            get() = show.getImageUrl()

        override val itemLabel: String?
            get() = show.name

        override val type: Int
            get() = Type.SHOW
        /**
         * Uses the same page id as a marquee that points to a show.
         */
        override val pageId: Int
            get() = 5

        override val isFavorite: Boolean get() = show.isFavorite

        override val name: String?
            get() = show.name

        override val description: String?
            get() = show.description

        override val heroImageUrl: String?
            get() = show.getShowImage()

        override val publisherIdForChannel: Int?
            get() = null

        override val showId: Int
            get() = show.id
    }

    /** Item wrapper for Seasons */
    class SeasonItemWrapper(private val season: Season, private val show: Show) :
        GroupItem<GroupWrapper> {

        // a group holding the season's episodes, built on first use
        private val wrapper: SingleGroupUseCaseResults by lazy {
            // Built once, on the first read of item, and then reused by later reads.
            val episodeList: MutableList<GroupItem<*>> = mutableListOf()
            season.episodes.forEach { episode ->
                episodeList.add(EpisodeItemWrapper(episode))
            }
            // The season's group uses type SEASON and carries the show's favorite flag and id, so
            // episode rows can refer back to the show.
            SingleGroupUseCaseResults(episodeList, season.name, false, Type.SEASON, show.isFavorite, show.id)
        }

        /**
         * Returns the season's episode group rather than the Season itself, so callers get a
         * ready-made row of episodes.
         */
        override val item: GroupWrapper
            get() = wrapper

        override val itemId: Int
            get() = season.id

        override val itemLabel: String?
            get() = season.name

        override val itemImageUrl: String?
            get() = show.getImageUrl()

        override val type: Int
            get() = Type.SEASON
        override val pageId: Int
            get() = -1

        override val isFavorite: Boolean get() = show.isFavorite

        override val publisherIdForChannel: Int?
            get() = null

        override val showId: Int
            get() = show.id
    }

    /** Item wrapper for Episodes */
    class EpisodeItemWrapper(private val episode: Episode) : GroupItem<Episode> {

        override val item: Episode
            get() = episode

        override val itemId: Int
            get() = episode.id

        override val itemLabel: String?
            get() = episode.title

        override val itemImageUrl: String?
            get() = episode.getImageUrl()

        override val secondaryItemLabel: String?
            get() {
                // runTime is treated as seconds and rounded down to whole minutes: 45 gives "45
                // sec", and 150 gives 150 / 60 = 2.5, truncated to "2 min".
                return if (episode.runTime < 60) {
                    "${episode.runTime.toInt()} sec"
                } else "${(episode.runTime / 60).toInt()} min"
            }

        override val type: Int
            get() = Type.EPISODE
        override val pageId: Int
            get() = -1

        override val publisherIdForChannel: Int?
            get() = null

    }

    /**LiveEvent Wrapper*/
    class LiveEventItemWrapper(private val liveEvent: LiveEvent): GroupItem<LiveEvent>{
        override val item: LiveEvent
            get() = liveEvent

        override val itemId: Int
            get() = liveEvent.eventId

        /**
         * The label is the event's formatted date rather than a name.
         */
        override val itemLabel: String?
            get() = liveEvent.getFormattedDate()

        override val itemImageUrl: String?
            get() = liveEvent.getImageUrl()

        override val type: Int
            get() = Type.LIVE_EVENT
        /**
         * Shares page id 9 with marquees that point to content.
         */
        override val pageId: Int
            get() = 9

        override val publisherIdForChannel: Int?
            get() = null

    }


    /**Publisher Wrapper*/
    class PublisherItemWrapper(private val publisher: Publisher): StationPublisherWrapper{
        override val item: Publisher
            get() = publisher

        override val publisherIdForChannel: Int?
            get() = null

        /**
         * Tries the "720x405" size, then "720", and finally an empty string.
         */
        override val itemImageUrl: String?
            get() = publisher.getImageUrl("720x405") ?: publisher.getImageUrl("720") ?: ""

        /**
         * The hero image is the same URL as the item image.
         */
        override val heroImageUrl: String?
            get() = itemImageUrl

        override val type: Int
            get() = Type.PUBLISHER
        override val pageId: Int
            get() = 58

        override val isFavorite: Boolean get() = publisher.isFavorite

        override val itemId: Int
            get() = publisher.id

        override val itemLabel: String?
            get() = publisher.name

        override val description: String?
            get() = publisher.description

        override val name: String?
            get() = publisher.name
    }

}
