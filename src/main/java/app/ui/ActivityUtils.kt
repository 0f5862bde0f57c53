package app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity
import com.teltalia.dwidio.ui.publisher.PublisherActivity
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.shared.util.PageId
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImage(uri: Uri, override: Boolean = true) {
    val request = Glide.with(this)
        .load(uri)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
    // When override is true, the circle-crop options are applied before loading; disk caching is
    // off either way, so each call fetches the image again.
    if (override) request.apply(RequestOptions.circleCropTransform()).into(this) else request.into(this)
}

/**
 * The result intent names PublisherActivity, but only the extra and RESULT_OK reach the receiving
 * caller.
 */
fun Activity.setPublisherResult(id: Int) = setResult(
    Activity.RESULT_OK, Intent(this, PublisherActivity::class.java).apply {
        putExtra("PUBLISHER_ID_FROM_SEARCH", id)
    }
)

/**
 * The request code is never used; this is a plain startActivity with no result expected.
 */
fun Activity.openMainActivity(requestcode: Int) {
    startActivity(Intent(this, MainActivity::class.java))
}

/**
 * Starts a live channel playback activity.
 *
 * @param channel, the [Channel] to be played.
 * @param mediaId, the ID of the [Channel].
 * @param groupId, the ID of the [Group].
 * @param publisherId, the ID of the [Publisher].
 */
fun Activity.startLiveChannelPlayback(
    channel: Channel,
    mediaId: Int,
    groupId: Int?,
    publisherId: Int?
) {
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   startLiveChannelPlaybackActivity ")
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   mediaId=$mediaId ")
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   groupId=$groupId ")
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   publisherId=$publisherId ")
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   stationId=${channel.stationId} ")
    Log.e("ActivityUtils", "launchActivity: liveTvPlayer   name=${channel.name} ")

    val intent = Intent(this, LiveChannelPlaybackActivity::class.java)
        .putExtra("com.teltalia.dwidio.ui.player.channelMediaId", mediaId)
        .putExtra("com.teltalia.dwidio.ui.player.stationId", channel.stationId)
    // Group and publisher IDs are added only when present, so the player must read them with a
    // fallback when they are absent.
    groupId?.let { intent.putExtra("com.teltalia.dwidio.ui.player.groupId", it) }
    publisherId?.let { intent.putExtra("com.teltalia.dwidio.ui.player.publisherId", it) }

    startActivity(intent)
}

/**
 * Starts a live event activity.
 *
 * @param id, the ID of the [LiveEvent].
 * @param publisherId, the ID of the [Publisher], optional.
 * @param groupId, the ID of the [Group], optional.
 */
fun Activity.startLiveEventActivity(id: Int, publisherId: Int? = null, groupId: Int? = null) {
    val intent = Intent(this, LiveEventActivity::class.java)
    // Only one scope extra is sent: the publisher ID wins over the group ID, and when both are
    // null group 9 is sent instead.
    if (publisherId != null) {
        intent.putExtra("com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:pubId", publisherId)
    } else if (groupId != null) {
        intent.putExtra("com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:groupId", groupId)
    }
    else {
        intent.putExtra("com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:groupId", PageId.LIVE_EVENTS)
    }
    // The content ID is always put, whichever scope branch ran above.
    intent.putExtra("com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:contentId", id)
    startActivity(intent)
}

/**
 * Starts a playback activity based on the specified [GroupItem].
 *
 * @param groupItem, the [GroupItem] to be played.
 * @param groupId, the ID of the [Group] associated with this group item, optional.
 * @param publisherId, the ID of the [Publisher] associated with this group item, optional.
 * @param isStationChannel, optional, when true a live channel is played right away.
 * @param viewModel, optional, receives the publisher ID instead of starting playback.
 */
fun Activity.startPlaybackActivity(
    groupItem: GroupItem<*>,
    groupId: Int? = null,
    publisherId: Int? = null,
    isStationChannel: Boolean = false,
    viewModel: MainViewModel? = null,
    publisherViewModel: PublisherViewModel? = null
) {

    Log.e("ActivityUtils", "startPlaybackActivity: ......1 ?? ${publisherId}"  )

    // Only a type 1 item whose payload really is a Channel takes the live path; the cast below
    // depends on this check.
    val isLiveChannelStation = groupItem.type == GroupWrapper.Type.CHANNEL
            && groupItem.item is Channel
    if (isLiveChannelStation) {
        Log.e("ActivityUtils", "startPlaybackActivity: ......2" )
        if (!isStationChannel) {
            Log.e("ActivityUtils", "startPlaybackActivity: ......3" )
            // With both a publisher ID and a view model, nothing starts here; the publisher ID is
            // handed on as a pending action.
            if (publisherId != null && viewModel != null) {
                Log.e("ActivityUtils", "startPlaybackActivity: ......4" )
                viewModel.setPendingAction(publisherId)
            } else {
                startLiveChannelPlayback(
                    groupItem.item as Channel,
                    groupItem.itemId.toInt(),
                    groupId,
                    publisherId
                )
                Log.e("ActivityUtils", "startPlaybackActivity: ......5" )
            }
        } else {
            startLiveChannelPlayback(groupItem.item as Channel, groupItem.itemId.toInt(), groupId, publisherId)
        }


    } else {
        val intent = Intent(this, VuitPlaybackActivity::class.java)

        groupId?.let {
            intent.putExtra(
                "com.teltalia.dwidio.ui.player.groupId",
                it
            )
        }

        publisherId?.let { intent.putExtra("com.teltalia.dwidio.ui.player.publisherId", it) }

        // The media type is sent as given, so the player can tell which ID key to read.
        intent.putExtra(
            "com.teltalia.dwidio.ui.player.mediaType", groupItem.type
        )
        // Types other than 2, 3, 6 and 7 get a null key, so the item ID goes in under no usable
        // name.
        intent.putExtra(
            when (groupItem.type) {
                GroupWrapper.Type.VOD -> "com.teltalia.dwidio.ui.player.vodId"
                GroupWrapper.Type.CLIP -> "com.teltalia.dwidio.ui.player.clipId"
                GroupWrapper.Type.EPISODE -> "com.teltalia.dwidio.ui.player.episodeId"
                GroupWrapper.Type.LIVE_EVENT -> "com.teltalia.dwidio.ui.player.liveEventId"
                else -> null
            },
            groupItem.itemId.toInt()
        )

        startActivity(intent)
    }
}

/**
 * Starts a playback activity based on the specified [LiveEvent].
 *
 * @param liveEvent, the [LiveEvent] to start playback.
 * @param groupId, the ID of the [Group], optional.
 * @param publisherId, the ID of the [Publisher], optional.
 * @param from, the caller, only logged.
 * @param past, whether the live event is in the past.
 */
fun Activity.startLiveEventPlayback(
    liveEvent: LiveEvent,
    groupId: Int?,
    publisherId: Int?,
    from: String,
    past: Boolean
) {
    Log.e("ActivityUtils", "startPlaybackActivity: called : event:" + liveEvent)
    Log.e("ActivityUtils", "startPlaybackActivity: called : groupId:" + groupId)
    Log.e("ActivityUtils", "startPlaybackActivity: called : publisherId:" + publisherId)
    Log.e("ActivityUtils", "startPlaybackActivity: called : from:" + from)
    val intent = Intent(this, VuitPlaybackActivity::class.java)

    groupId?.let {
        intent.putExtra(
            "com.teltalia.dwidio.ui.player.groupId", it
        )
    }
    publisherId?.let {
        intent.putExtra(
            "com.teltalia.dwidio.ui.player.publisherId", it
        )
    }
    // Media type 7 matches the live event key used by the group item path above.
    intent.putExtra(
        "com.teltalia.dwidio.ui.player.mediaType", GroupWrapper.Type.LIVE_EVENT
    )
    intent.putExtra(
        "com.teltalia.dwidio.ui.player.liveEventId", liveEvent.eventId
    )
    intent.putExtra("liveEventStart", liveEvent.start)
    intent.putExtra("liveEventEnd", liveEvent.end)

    // Start, end and past use short unprefixed keys, unlike the other player extras.
    intent.putExtra("liveEventPast", past)
    startActivity(intent)
}

/**
 * Starts a live channel playback media.
 *
 * @param channelMediaId, the unique ID of the
 * live channel media.
 * @param stationId, the station of that media; the player plays only with both.
 */
fun Activity.startLiveChannelMedia(channelMediaId: Int, stationId: Int?) {
    val intent = Intent(this, LiveChannelPlaybackActivity::class.java)
    intent.putExtra("com.teltalia.dwidio.ui.player.channelMediaId", channelMediaId)
    stationId?.let { intent.putExtra("com.teltalia.dwidio.ui.player.stationId", it) }
    // Group 10 is always sent; callers cannot supply a group here.
    intent.putExtra("com.teltalia.dwidio.ui.player.groupId", 10)
    startActivity(intent)
}

/**
 * Starts the publisher activity.
 *
 * @param publisherId, the unique ID of the publisher.
 */
fun Activity.startPublisherActivity(publisherId: Int) {
    val intent = Intent(this, PublisherActivity::class.java)
    intent.putExtra("com.teltalia.dwidio.ui.publisher:publisherId", publisherId)
    startActivity(intent)
}

/**
 * Gets the system UI visibility flags that the player sets on its window.
 *
 * @return the system UI visibility flags.
 */
fun Activity.getPlayerSystemUiVisibility(): Int {
    // Every activity returns the same fixed flags 5638.
    return 5638
}
fun Activity.startLaunchActivity() {
    val intent = Intent(this, LaunchActivity::class.java)
    startActivity(intent)
}
