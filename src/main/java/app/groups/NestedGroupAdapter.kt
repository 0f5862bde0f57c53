/*
 * Turns one group's GroupItem list into cards, choosing a layout per item type and, for some
 * types, per current page, then filling each card with images loaded through Glide and text views
 * that are hidden when their value is empty. setItems replaces the list and announces a full
 * remove-and-insert. getItemViewType hands each item's type to onCreateViewHolder for inflation,
 * and onBindViewHolder branches on the same type to fill the card and wire clicks. The view models
 * and preference manager from bindViewModels, plus the label from setDisplayName, are shared by
 * every bind and by the two favourite handlers. Those handlers report the toggle to
 * liveChannelPlaybackViewModel and record the clicked position and group label on MainActivity.
 */
package app.groups

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Publisher
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.shared.util.PageId
import com.teltalia.dwidio.shared.util.isOnline
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.vuit.R
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.ui.MyPreferenceManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * RecyclerView adapter for one group's items; the inflated layout is picked by GroupItem.type, and
 * for types 1, 4 and 8 also by mainViewModel.currentPageId. bindViewModels must run before the
 * first onCreateViewHolder or bind, because those read lateinit fields.
 */
class NestedGroupAdapter(
    private val onItemClick: (GroupItem<*>) -> Unit,
    private val overlayEnabled: Boolean = false
) :
    RecyclerView.Adapter<NestedGroupAdapter.GroupViewHolder>() {
    /**
     * Holds the inflated card; the overlay visibility is decided once, when the holder is created,
     * and overlayEnabled is a constructor val, so every holder of one adapter gets the same
     * overlay state.
     */
    inner class GroupViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        init {
            // Layouts without the overlay id make findViewById return null, and the ?. then leaves
            // them untouched.
            val overlay = view.findViewById<AppCompatImageView>(R.id.card_view_channel_overlay)
            overlay?.visibility =
                if (overlayEnabled) View.VISIBLE else View.GONE
        }

    }

    /**
     * These four lateinit fields are assigned only in bindViewModels; reading any of them earlier
     * throws UninitializedPropertyAccessException in Kotlin.
     */
    private lateinit var mainViewModel: MainViewModel
    private lateinit var publisherViewModel: PublisherViewModel
    private lateinit var liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel
    private lateinit var myPreferenceManager: MyPreferenceManager
    private lateinit var view: View

    /**
     * Starts empty, so getItemCount is 0 and nothing is inflated until setItems runs; adapter
     * positions index straight into this list.
     */
    private var items: List<GroupItem<*>> = emptyList()
    /**
     * Passed to MainActivity.setFavoriteGroupLabel when a favourite icon is clicked; stays empty
     * until setDisplayName is called.
     */
    private var displayName: String = ""
    /**
     * 12-hour time with an AM/PM marker in the default locale, fixed when the adapter is
     * constructed; for example a start time at 13:05 prints as 1:05 PM.
     */
    private var timeFormat: DateFormat = SimpleDateFormat("h:mm a", Locale.getDefault())

    /**
     * viewType is the value getItemViewType returned, that is GroupItem.type. currentPageId is
     * read at inflation time, and RecyclerView pools holders by view type only, so a holder
     * inflated for one page keeps its layout if it is reused after the page changes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        Log.e(TAG, "onCreateViewHolder: viewType:$viewType")
        val itemView = when (viewType) {
            GroupWrapper.Type.CHANNEL -> {
                // Both branches inflate the same layout, so currentPageId has no effect on type 1
                // here.
                if (mainViewModel.currentPageId != PageId.CHANNELS){
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_channel_trading_layout, parent, false)
                    } else {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_channel_trading_layout, parent, false)
                    }
            }
            GroupWrapper.Type.SHOW ->{
                // A show gets the default layout everywhere except the SHOWS page, which gets the
                // _new variant.
                if (mainViewModel.currentPageId != PageId.SHOWS){

                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_nested_group_default, parent, false)
                }else{
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_nested_group_default_new, parent, false)
                }
            }
            GroupWrapper.Type.LIVE_EVENT -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nested_group_live_event, parent, false)
            }
            GroupWrapper.Type.MARQUEE -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nested_group_marquee, parent, false)

            }
            GroupWrapper.Type.PUBLISHER -> {
                // A publisher gets the _new layout on the SHOWS and CHANNELS pages and the plain
                // layout on every other page.
                if (mainViewModel.currentPageId != PageId.SHOWS
                    && mainViewModel.currentPageId != PageId.CHANNELS){
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_nested_publisher, parent, false)
                }else{
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_nested_publisher_new, parent, false)
                }
            }
            else -> {
                // Any type not matched above falls back to the default item layout, the same one a
                // show uses off the SHOWS page.
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nested_group_default, parent, false)
            }
        }
        return GroupViewHolder(itemView)
    }



    override fun getItemCount(): Int = items.size
    /**
     * position is the one captured when onBindViewHolder set the listener, and it is looked up in
     * the items list current at click time.
     */
    private fun onItemClicked(adapter: NestedGroupAdapter, position: Int, clickedView: View) {
        adapter.onItemClick(adapter.items[position])
    }

    /**
     * The value returned here selects both the inflated layout and the bind branch, so the two
     * when blocks must handle the same GroupWrapper.Type constants.
     */
    override fun getItemViewType(position: Int): Int = items[position].type
    /**
     * Each branch reads items[position] and finds its views by id. Branches that check a view for
     * null first skip all filling when the inflated layout lacks that id.
     */
    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val type = getItemViewType(position)
        Log.e(TAG, "onCreateViewHolder: viewType: " + " in bindViewHolder=" + type)
        when (type) {
            GroupWrapper.Type.MARQUEE -> {
                // Only a layout containing the marquee view gets the image; a failed or null URL
                // shows the fallback image.
                if (holder.itemView.findViewById<ImageView>(R.id.marquee)!=null){
                Glide.with(holder.view)
                    .load(items[position].itemImageUrl)
                    .error(R.drawable.fallback_vuit_image)
                    .into(holder.itemView.findViewById(R.id.marquee))
                }

            }
            // The payload is cast to Channel, so a CHANNEL-typed item carrying any other payload
            // throws ClassCastException here.
            GroupWrapper.Type.CHANNEL -> {
                    val item: GroupItem<*> = items[position]
                    Log.e(TAG, "onBindViewHolder: $item")
                    Log.e(TAG, "onBindViewHolder: getItem:" + item.item)
                    val itemImage = holder.itemView.findViewById<ImageView>(R.id.card_view_channel_logo)
                    // The channel card loads the fallback URL rather than itemImageUrl; on a
                    // null or failed load the placeholder is shown.
                    val imageFallBackUrl = item.itemImageFallBackUrl
                    Log.e(TAG, "image loading with : $imageFallBackUrl")
                    Glide.with(holder.view)
                        .load(imageFallBackUrl)
                        .placeholder(R.drawable.channel_logo_placeholder)
                        .error(R.drawable.channel_logo_placeholder)
                        .into(itemImage)
                    val channel = item.item as Channel
                    // VISIBLE is set explicitly because a recycled card may still hold GONE from a
                    // channel with no name.
                    if (channel.name.isNotEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_channel_name).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_channel_name).text =
                            channel.name
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_channel_name).visibility =
                            View.GONE
                    }

                    // Same pattern for the location line: a non-empty displayLocation shows it, an
                    // empty one hides it.
                    if (channel.displayLocation.isNotEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.locationItem).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.locationItem).text =
                            channel.displayLocation
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.locationItem).visibility =
                            View.GONE
                    }
                    // The schedule rows are hidden first, so a recycled card never keeps the rows
                    // of the channel it showed before; the programs found show them again.
                    for (id in listOf(R.id.card_view_schedule_des1, R.id.card_view_schedule_time1, R.id.card_view_schedule_des2, R.id.card_view_schedule_time2)) {
                        holder.itemView.findViewById<AppCompatTextView>(id).visibility = View.GONE
                    }
                    // Row 1 shows the next live item and row 2 the current one. startTime is
                    // treated as seconds and multiplied by 1000 to give milliseconds for
                    // DateFormat; for example 3600 becomes 3600000 ms, one hour after the epoch in
                    // the default time zone.
                    if (channel.schedule.isNotEmpty()) {
                        // A null result leaves row 1 hidden by the loop above, so only the other
                        // row can appear.
                        val nextSchedule = channel.getNextLiveScheduleItem()
                        if (nextSchedule != null) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_des1).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_time1).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_des1).text =
                                nextSchedule.name
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_time1).text =
                                timeFormat.format(nextSchedule.startTime * 1000)
                        }

                        // Independent of the next item: either row, both rows or neither can show,
                        // depending on which lookup returns non-null.
                        val currentSchedule = channel.getCurrentScheduleItem()
                        if (currentSchedule != null) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_des2).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_time2).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_des2).text =
                                currentSchedule.name

                            holder.itemView.findViewById<AppCompatTextView>(R.id.card_view_schedule_time2).text =
                                timeFormat.format(currentSchedule.startTime * 1000)

                        }
                    }
                }

            // Nothing on a live-event card is bound unless its layout has ivEvent, so the title
            // and status views keep their previous state otherwise.
            GroupWrapper.Type.LIVE_EVENT -> {
                if (holder.itemView.findViewById<ImageView>(R.id.ivEvent)!=null){
                    Glide.with(holder.view)
                    .load(items[position].itemImageUrl)
                    .placeholder(R.drawable.fallback_vuit_image)
                    .error(R.drawable.fallback_vuit_image)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivEvent))

                    // itemLabel may be null; orEmpty turns null into an empty string, so both null
                    // and empty hide the title.
                    if (items[position].itemLabel.orEmpty().isNotEmpty()) {
                        holder.itemView.findViewById<MaterialTextView>(R.id.tvTitle).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<MaterialTextView>(R.id.tvTitle).text =
                            items[position].itemLabel.orEmpty()
                    } else {
                        holder.itemView.findViewById<MaterialTextView>(R.id.tvTitle).visibility =
                            View.GONE
                    }

                    // Casts the payload to LiveEvent, which throws for any other payload. The
                    // isOnline extension's result alone decides whether the status view shows.
                    val event: LiveEvent = items[position].item as LiveEvent
                    if (event.isOnline()) {
                        holder.view.findViewById<MaterialTextView>(R.id.tvStatus).visibility =
                            View.VISIBLE
                    } else {
                        holder.view.findViewById<MaterialTextView>(R.id.tvStatus).visibility = View.GONE
                    }
                }
            }
            // The publisher image is loaded without a null check on ivPublisherImage, so a
            // publisher layout is expected to contain that view.
            GroupWrapper.Type.PUBLISHER -> {

                Glide.with(holder.view)
                    .load(items[position].itemImageUrl)
                    .placeholder(R.drawable.fallback_vuit_image)
                    .error(R.drawable.fallback_vuit_image)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivPublisherImage))
                when {
                    // A non-empty label only sets the text, and an empty or null label hides the
                    // view; VISIBLE is never set here.
                    items[position].itemLabel.orEmpty().length > 0 -> {
                        holder.itemView.findViewById<MaterialTextView>(R.id.tvDisplayName).text =
                            items[position].itemLabel.orEmpty()
                    }else ->
                    {
                     holder.itemView.findViewById<MaterialTextView>(R.id.tvDisplayName).visibility =
                            View.GONE
                    }
                }
                // Location is shown only when currentPageId is 1; on other pages the location
                // view keeps whatever state it last had.
                when(val publisher = items[position].item){
                    is Publisher ->{
                        when{
                            // No branch covers other pages, so this when does nothing there.
                            mainViewModel.currentPageId == PageId.HOME -> {
                                when {
                                    publisher.displayLocation.isNullOrEmpty() -> {
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvDisplayLocation).visibility =
                                                View.GONE
                                    }
                                    else ->{
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvDisplayLocation).visibility =
                                                View.VISIBLE
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvDisplayLocation).text =
                                                publisher.displayLocation.toString()
                                    }
                                }
                            }
                        }
                        // Hiding the favourite icon and attaching its listener both happen only
                        // when getPreference returns non-null; with null the icon is left as the
                        // layout or the last bind left it.
                        if (myPreferenceManager.getPreference()!=null) {
                        holder.itemView.findViewById<ImageView>(R.id.imgFavourite)
                            ?.visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.imgFavourite)
                            .setOnClickListener {
                                // The listener captures this bind's position and publisher, so a
                                // later rebind replaces it with fresh values.
                                onPublisherFavoriteClick(holder, position, adapter = this@NestedGroupAdapter, publisher, it)
                            }
                       }
                        }
                }
            }
            else -> {
                // This branch handles SHOW and every type without its own branch above, and it
                // loads an image only when the layout has itemImage.
                if (holder.itemView.findViewById<ImageView>(R.id.itemImage)!=null){
                    Glide.with(holder.view)
                    .load(items[position].itemImageUrl)
                    .placeholder(R.drawable.fallback_vuit_image)
                    .error(R.drawable.fallback_vuit_image)
                    .into(holder.itemView.findViewById<ImageView>(R.id.itemImage))
                }
                // Both label views follow the publisher pattern: text is set when non-empty, and
                // the view is hidden when null or empty.
                Log.e(TAG, "onBindViewHolder: items[position]-->"+items[position].toString())
                when {
                    items[position].itemLabel.orEmpty().length > 0 -> {
                        holder.itemView.findViewById<MaterialTextView>(R.id.itemLabel).text =
                            items[position].itemLabel.orEmpty()
                    }else ->{
                        holder.itemView.findViewById<MaterialTextView>(R.id.itemLabel).visibility =
                            View.GONE
                    }
                }
                when {
                    items[position].secondaryItemLabel.orEmpty().length > 0 -> {
                        holder.itemView.findViewById<MaterialTextView>(R.id.secondaryItemLabel).text =
                            items[position].secondaryItemLabel.orEmpty()
                    }else ->{
                        holder.itemView.findViewById<MaterialTextView>(R.id.secondaryItemLabel).visibility =
                                View.GONE
                        }
                    }
               // Favourite handling applies only when the payload is a Show; any other payload
               // type skips it.
               when(val show = items[position].item){
                   is Show ->{
                       Log.e(TAG, "onBindViewHolder: anyOf is Show", )
                       // With a null preference, the show's favourite icon is neither touched nor
                       // given a listener.
                       if (myPreferenceManager.getPreference()!=null) {
                           if (mainViewModel.currentPageId != PageId.HOME) {
                               val imageView =
                                   holder.itemView.findViewById<ImageView>(R.id.imgFavorite)
                               imageView?.visibility = View.GONE
                               // The star icon reflects show.isFavorite at bind time; the icon view
                               // itself is set GONE just above.
                               Glide.with(holder.view)
                                   .load(if (show.isFavorite) R.drawable.icon_fav_active else R.drawable.ic_round_star_border_24)
                                   .into(holder.itemView.findViewById<ImageView>(R.id.imgFavorite))
                           }else{
                               // On the HOME page the icon is hidden without loading a star
                               // drawable.
                               val imageView =
                                   holder.itemView.findViewById<ImageView>(R.id.imgFavorite)
                               imageView?.visibility = View.GONE
                           }
                       // The listener is attached on both page branches, captures the bind-time
                       // show and position, and routes to onShowFavoriteClick.
                       holder.itemView.findViewById<ImageView>(R.id.imgFavorite)
                           .setOnClickListener {
                               onShowFavoriteClick(holder, position, adapter = this@NestedGroupAdapter, show, it)
                           }
                   }}
               }
            }
        }

        // Set on every bind, it replaces the previous listener, so a click reports this bind's
        // position.
        holder.view.setOnClickListener {
            onItemClicked(adapter = this, position, it)
        }
    }

    /**
     * Sends the toggle with the flag's value before flipping, then inverts the local flag, writes
     * it back into items, requests a rebind and loads the matching star. For example, a publisher
     * with isFavorite true calls toggleFavorite with true, becomes false, and gets the star-border
     * drawable.
     */
    private fun onPublisherFavoriteClick(holder: GroupViewHolder, position: Int, adapter: NestedGroupAdapter, publisher: Publisher, clickedView: View) {
        // When the context is not MainActivity, these bookkeeping calls are skipped, but the
        // toggle request and the local flip still run.
        if (holder.view.context is MainActivity) {
            (holder.view.context as MainActivity).setNavigationInProgress(false)
            (holder.view.context as MainActivity).setFavoriteItemPosition(position)
            (holder.view.context as MainActivity).setFavoriteGroupLabel(
                adapter.displayName
            )
        }
        // The unchanged publisher.isFavorite is passed, so the view model receives the state
        // before this click.
        adapter.liveChannelPlaybackViewModel.toggleFavorite(1013, publisher.id, publisher.isFavorite)
        when (publisher.isFavorite) {
            true -> {
                publisher.isFavorite = false
                // notifyItemChanged only queues a rebind; the Glide load below still targets this
                // holder's current view right away.
                notifyItemChanged(position)
                (adapter.items[position].item as Publisher).isFavorite = publisher.isFavorite
                // The inner when picks the drawable from the flag just set, so this branch always
                // loads the star border.
                Glide.with(holder.view)
                    .load(
                        when (publisher.isFavorite) {
                            false -> {
                                R.drawable.ic_round_star_border_24
                            }
                            else -> {
                                R.drawable.icon_fav_active
                            }
                        }
                    )
                    .into(holder.itemView.findViewById(R.id.imgFavourite))
            }
            false -> {
                // Mirror of the branch above: the flag becomes true, so the inner when loads
                // icon_fav_active.
                publisher.isFavorite = true
                notifyItemChanged(position)
                (adapter.items[position].item as Publisher).isFavorite = publisher.isFavorite
                Glide.with(holder.view)
                    .load(
                        when (publisher.isFavorite) {
                            false -> {
                                R.drawable.ic_round_star_border_24
                            }
                            else -> {
                                R.drawable.icon_fav_active
                            }
                        }
                    )
                    .into(holder.itemView.findViewById(R.id.imgFavourite))
            }
        }
    }

    /**
     * Unlike the publisher handler, this one leaves show.isFavorite and the icon unchanged. It
     * sends the current flag, then asks mainViewModel to reset and publisherViewModel to refresh,
     * so any new state must arrive through fresh data.
     */
    private fun onShowFavoriteClick(holder: GroupViewHolder, position: Int, adapter: NestedGroupAdapter, show: Show, clickedView: View) {
        if (holder.view.context is MainActivity) {
            (holder.view.context as MainActivity).setNavigationInProgress(false)
            (holder.view.context as MainActivity).setFavoriteItemPosition(position)
            (holder.view.context as MainActivity).setFavoriteGroupLabel(
                adapter.displayName
            )
        }
        // The show's flag is passed before any change, as the publisher handler also does.
        adapter.liveChannelPlaybackViewModel.toggleFavorite(1, show.id,show.isFavorite)
        adapter.mainViewModel.triggerReset()
        adapter.publisherViewModel.refresh()
    }

    /**
     * Only stored here; it is read only when a favourite click forwards it to MainActivity.
     */
    fun setDisplayName(displayName: String) {
        this.displayName = displayName
    }

    /**
     * Keeps the passed list reference as the new items and announces a full replacement rather
     * than a diff. For example, going from 3 to 5 items removes positions 0–2, then inserts 0–4.
     */
    fun setItems(items: List<GroupItem<*>>) {
        Log.e(TAG, "setItems: oldItemsSize=" + this.items.size + "    newItemsSize=" + items.size)
        // The old count must be read before the assignment; otherwise the removal notice would use
        // the new list's size.
        val oldSize = this.items.size
        this.items = items
        // Removal is announced before insertion, so RecyclerView sees the whole old range
        // disappear and the whole new range appear.
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, items.size)
    }

    /**
     * Fills every lateinit field at once; it must run before the first inflate or bind, and
     * calling it again swaps the collaborators for later binds and clicks.
     */
    fun bindViewModels(mainViewModel: MainViewModel, liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel, publisherViewModel: PublisherViewModel, myPreferenceManager: MyPreferenceManager, view: View) {
        this.mainViewModel=mainViewModel
        this.liveChannelPlaybackViewModel=liveChannelPlaybackViewModel
        this.publisherViewModel=publisherViewModel
        this.myPreferenceManager=myPreferenceManager
        this.view=view
    }

    companion object {
        /**
         * Tag for the Log.e calls in inflation, binding and setItems.
         */
        private const val TAG = "NestedGroupAdapter"
    }

    /**
     * Group layouts GroupPopup tells apart by GroupWrapper.type: a season group nests one group per
     * season (NESTED_GROUP); a mixed group shows its items under its label (GROUP); any other listed
     * type shows its items without a label (LIST).
     */
    object GroupType {
        /**
         * Each constant is the same int as its GroupWrapper.Type counterpart, so comparing a type
         * against GroupType behaves exactly like comparing it against GroupWrapper.Type.
         */
        const val GROUP = GroupWrapper.Type.MIXED
        const val NESTED_GROUP = GroupWrapper.Type.SEASON
        const val LIST = GroupWrapper.Type.SHOW
    }

}
