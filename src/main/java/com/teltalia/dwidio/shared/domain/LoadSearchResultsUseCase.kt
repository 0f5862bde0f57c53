/*
 * Turns a search query into a sectioned list of results and publishes it through the inherited
 * result LiveData. Each execute call detaches the previous repository source. A blank query then
 * gets an empty success. Any other query gets Loading and a new search source from the group
 * repository. When that source succeeds, the listener keeps the matching channels, shows, live
 * events and publishers from every group and places them behind header rows. The grpSrc field is
 * the state that execute and the listener share.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.SearchResult
import com.teltalia.dwidio.model.State
import com.teltalia.dwidio.shared.repository.GroupRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.PageId

class LoadSearchResultsUseCase(
        private val groupRepository: GroupRepository
) : MediatorUseCase<LoadSearchResultsUseCaseParams, List<SearchResult<*>>>() {

    /**
     * Replaced on every non-blank query; the field keeps the current source so the listener can
     * detach it once its success arrives, and the next query can detach it before that.
     */
    private var grpSrc = groupRepository.getGroups(PageId.SEARCH)

    /**
     * Sorts channels by ascending distance: lhs minus rhs is negative when lhs is nearer, so
     * distances 3 and 7 give -4 and put the 3 first.
     */
    private val channelResComparator = Comparator<SearchResult<Channel>> { lhs, rhs ->
        lhs.item.distance - rhs.item.distance
    }

    override fun execute(params: LoadSearchResultsUseCaseParams) {

        // Detaching the previous query's source first stops it from publishing stale results.
        this.result.removeSource(grpSrc)

        // Blank means empty or whitespace only, so a query of three spaces publishes an empty list
        // and attaches no source; result keeps that value until the next call.
        if (params.query.isBlank()) {

            result.value = Success(listOf())
            return
        }

        // Loading is published before the source is attached; a Loading sent by the source itself
        // matches neither branch of the listener and changes nothing.
        result.value = Loading

        grpSrc = groupRepository.getSearchGroups(PageId.SEARCH, params.query)

        this.result.addSource(grpSrc) { resource ->

            if (resource is Success) {
                // Each search source is read once: the listener detaches itself on its success,
                // and the next query detaches one that failed.
                this.result.removeSource(grpSrc)
                // There is one bucket per kind, filled across all groups, so an item present in
                // several groups is added once per group.
                val channelResults = mutableListOf<ChannelResult>()
                val showResults = mutableListOf<ShowResult>()
                val liveEventResults = mutableListOf<LiveEventResult>()
                val publisherResults = mutableListOf<PublisherResult>()

                if (resource is Success) {

                    for (group in resource.data) {
                        val channels = group.channels
                        if (channels != null) {

                            // Matching is whole-field equality ignoring case, not substring: the
                            // query "springfield" keeps a channel whose city is "Springfield" but
                            // not one whose city is "Springfield East".
                            val filteredChannels = channels.filter {
                                // A channel without a state is compared through State.UNKNOWN, so
                                // that value's abbr and name still take part in the match.
                                val state = it.state?.let {
                                    State.parse(it)
                                } ?: State.UNKNOWN

                                it.name.equals(params.query, ignoreCase = true) ||
                                        it.city?.equals(params.query, ignoreCase = true) ?: false ||
                                        state.abbr.equals(params.query, ignoreCase = true) ||
                                        state.name.equals(params.query, ignoreCase = true) ||
                                        it.channelDescription.equals(params.query, ignoreCase = true) ?: false ||
                                        it.displayLocation.equals(params.query, ignoreCase = true) ?: false
                            }
                            channelResults.addAll(filteredChannels.map { ChannelResult(it) })
                        }
                        val shows = group.shows
                        if (shows != null) {
                            val filteredShows = shows.filter {
                                it.name.equals(params.query, ignoreCase = true) ||
                                        it.description?.equals(params.query, ignoreCase = true) ?: false
                            }
                            showResults.addAll(filteredShows.map { ShowResult(it) })
                        }
                        val liveEvents = group.liveEvents
                        if (liveEvents != null) {
                            val filteredLiveEvents = liveEvents.filter {
                                it.title.equals(params.query, ignoreCase = true) ||
                                        it.description?.equals(params.query, ignoreCase = true) ?: false
                            }
                            liveEventResults.addAll(filteredLiveEvents.map { LiveEventResult(it) })
                        }
                        val publishers = group.publishers
                        if (publishers != null) {
                            val filteredPublishers = publishers.filter {
                                it.name.equals(params.query, ignoreCase = true) ||
                                        it.stationCallSign?.equals(params.query, ignoreCase = true) ?: false ||
                                        it.displayLocation?.equals(params.query, ignoreCase = true) ?: false ||
                                        it.description?.equals(params.query, ignoreCase = true) ?: false
                            }
                            publisherResults.addAll(filteredPublishers.map { PublisherResult(it) })
                        }
                    }

                }

                // Sections go in a fixed order, each behind a header only when non-empty: two
                // channels and one publisher give five rows, the Channels header, both channels,
                // the Stations header and the publisher.
                val searchResults = mutableListOf<SearchResult<*>>()

                if (channelResults.isNotEmpty()) {
                    searchResults.add(HeaderResult("Channels"))
                    // Only channels are reordered; the other sections keep the order of the groups
                    // and of their lists.
                    searchResults.addAll(channelResults.sortedWith(channelResComparator))
                }
                if (showResults.isNotEmpty()) {
                    searchResults.add(HeaderResult("Shows"))
                    searchResults.addAll(showResults)
                }
                if (liveEventResults.isNotEmpty()) {
                    searchResults.add(HeaderResult("Live Events"))
                    searchResults.addAll(liveEventResults)
                }
                if (publisherResults.isNotEmpty()) {
                    searchResults.add(HeaderResult("Stations"))
                    searchResults.addAll(publisherResults)
                }

                this.result.value = Success(searchResults)

            } else if (resource is Error) {

                // The repository's Error is published as it is, replacing Loading.
                this.result.value = resource
            }
        }

    }
}
