/*
 * Shows a mixed list of search results in a RecyclerView and hands a tapped row's item to
 * resultClickHandler. getItemViewType maps each SearchResult subtype to an int, onCreateViewHolder
 * inflates one of three layouts for that int, and ResultViewHolder.bind checks the subtype again
 * to fill the views. setResults replaces the whole list. For channels, shows and publishers with
 * an account present, the favorite icon flips at once, calls toggleFavorite on the view model, and
 * half a second later asks the hosting SearchActivity to refresh the results.
 */
package search.results

import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.livetv.LiveChannelPlaybackViewModel
import app.ui.MyPreferenceManager
import com.bumptech.glide.Glide
import com.teltalia.dwidio.model.SearchResult
import com.teltalia.dwidio.shared.domain.ChannelResult
import com.teltalia.dwidio.shared.domain.HeaderResult
import com.teltalia.dwidio.shared.domain.LiveEventResult
import com.teltalia.dwidio.shared.domain.PublisherResult
import com.teltalia.dwidio.shared.domain.ShowResult
import com.teltalia.dwidio.shared.util.DisplayHelper
import com.teltalia.dwidio.shared.util.getImageUrl
import com.teltalia.dwidio.ui.search.SearchActivity
import com.teltalia.vuit.R
import kotlinx.android.synthetic.main.layout_search_result_channel.view.*
import kotlinx.android.synthetic.main.layout_search_result_general.view.*

/**
 * A generic adapter that can display mixed content in search results and passes clicked items to a click handler
 */

class SearchResultsAdapter(val resultClickHandler: (Any) -> Unit, val liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel, var myPreferenceManager: MyPreferenceManager) : RecyclerView.Adapter<SearchResultsAdapter.ResultViewHolder>() {
    // Empty until setResults is called; getItemCount, getItemViewType and onBindViewHolder all
    // read this one list.
    private var results: List<SearchResult<*>> = emptyList()

    // Only the distinct values matter; show, live event and publisher results share one layout but
    // keep separate ids.
    companion object {
        const val CHANNEL_RESULT_TYPE = 2
        const val HEADER_RESULT_TYPE = 1
        const val LIVE_EVENT_RESULT_TYPE = 4
        const val PUBLISHER_RESULT_TYPE = 5
        const val SHOW_RESULT_TYPE = 3
    }

    override fun getItemCount() = results.size

    // Must stay in step with onCreateViewHolder and bind, so a result subtype missing here throws
    // before any view is created for it.
    override fun getItemViewType(position: Int): Int = when (results[position]) {
        is HeaderResult -> HEADER_RESULT_TYPE
        is ChannelResult -> CHANNEL_RESULT_TYPE
        is ShowResult -> SHOW_RESULT_TYPE
        is LiveEventResult -> LIVE_EVENT_RESULT_TYPE
        is PublisherResult -> PUBLISHER_RESULT_TYPE
        else -> throw RuntimeException("Cannot get item view type: Unsupported view type!")
    }

    /**
     * Sets the data for this adapter.
     *
     * @param data the list of data to set for this adapter, or an empty list to clear its contents
     */
    fun setResults(data: List<SearchResult<*>>) {
        // Passing an empty list clears the adapter.
        results = data
        // With no diffing, every visible row is rebound from the new list.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(results[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The header layout's root must be a TextView, because bind casts rootView to TextView for
        // header results.
        return when(viewType) {
            CHANNEL_RESULT_TYPE -> ResultViewHolder(inflater.inflate(R.layout.layout_search_result_channel, parent, false))
            HEADER_RESULT_TYPE -> ResultViewHolder(inflater.inflate(R.layout.layout_search_result_header, parent, false))
            SHOW_RESULT_TYPE, LIVE_EVENT_RESULT_TYPE, PUBLISHER_RESULT_TYPE -> ResultViewHolder(inflater.inflate(R.layout.layout_search_result_general, parent, false))
            else -> throw RuntimeException("Cannot create view holder: Unsupported view type!")
        }
    }

    // Declared inner so bind can reach the adapter's click handler, playback view model and
    // preference manager.
    inner class ResultViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bind(result: SearchResult<*>) {
            when (result) {
                is HeaderResult -> {
                    // A header layout whose root is not a TextView would throw ClassCastException
                    // here.
                    with(rootView as TextView) {
                        this.text = result.groupLabel
                    }
                }
                is ChannelResult -> {
                    val item = result.item
                    // With images, the "128" image variant is loaded. Without images, the label
                    // text stands in for the picture. INVISIBLE keeps the space either way.
                    if (item.images.isNotEmpty()) {
                        // Both views get an explicit visibility in each branch because holders are
                        // recycled. A row that last showed the text placeholder would otherwise
                        // keep it.
                        rootView.channelNoImageText.visibility = View.INVISIBLE
                        rootView.channelImage.visibility = View.VISIBLE
                        Glide.with(rootView)
                                .load(item.getImageUrl("128"))
                                .into(rootView.channelImage)
                    } else {
                        rootView.channelImage.visibility = View.INVISIBLE
                        rootView.channelNoImageText.text = result.label
                        rootView.channelNoImageText.visibility = View.VISIBLE
                    }
                    // The favorite icon is loaded and wired only when an account is present.
                    if (myPreferenceManager != null && myPreferenceManager.account != null){
                        val active = R.drawable.icon_fav_active
                        val icon = if (item.isFavorite) active else R.drawable.ic_round_star_border_24

                        Glide.with(rootView)
                            .load(icon)
                            .into(rootView.findViewById<ImageView>(R.id.channelFavoriteIcon))

                        // The icon flips before the toggle call is made, and the item's current
                        // isFavorite is passed along. For example, if isFavorite is true, the
                        // empty star is shown and toggleFavorite gets true.
                        rootView.findViewById<ImageView>(R.id.channelFavoriteIcon)?.setOnClickListener{
                            //show the toggled favorite icon
                            val icon = if (item.isFavorite) R.drawable.ic_round_star_border_24 else R.drawable.icon_fav_active
                            Glide.with(rootView)
                                .load(icon)
                                .into(rootView.findViewById<ImageView>(R.id.channelFavoriteIcon))

                            liveChannelPlaybackViewModel.toggleFavorite(1005, item.stationId, item.isFavorite)

                            // The refresh runs on the main looper 500 ms after the toggle call. It
                            // needs this row's context to be a SearchActivity, or the cast throws.
                            val mainHandler = Handler(Looper.getMainLooper())
                            val refreshResults = Runnable { (rootView.context as SearchActivity).refreshSearchResults() }

                            mainHandler.postDelayed(refreshResults, 500);
                        }
                    }

                    rootView.channelName.text = result.label
                    rootView.channelLocation.visibility = View.VISIBLE
                    rootView.channelLocation.text = item.displayLocation
                }
                is ShowResult -> {
                    Glide.with(rootView)
                            .load(result.item.getImageUrl())
                            .into(rootView.showImage)
                    rootView.showTitle.text = result.label
                    // The subtitle is hidden and cleared because publishers reuse this layout with
                    // a visible subtitle, and a recycled view would otherwise still show the
                    // publisher's location.
                    rootView.showSubtitle.visibility = View.GONE
                    rootView.showSubtitle.text = ""
                    if (myPreferenceManager != null && myPreferenceManager.account != null){
                        val active = R.drawable.icon_fav_active
                        val icon = if (result.item.isFavorite) active else R.drawable.ic_round_star_border_24

                        Glide.with(rootView)
                            .load(icon)
                            .into(rootView.findViewById<ImageView>(R.id.favoriteIcon))

                        // This follows the same flip, toggle and delayed refresh sequence as the
                        // channel branch, using the show's id.
                        rootView.findViewById<ImageView>(R.id.favoriteIcon)?.setOnClickListener{

                            //show the toggled favorite icon
                            val icon = if (result.item.isFavorite) R.drawable.ic_round_star_border_24 else R.drawable.icon_fav_active
                            Glide.with(rootView)
                                .load(icon)
                                .into(rootView.findViewById<ImageView>(R.id.favoriteIcon))

                            liveChannelPlaybackViewModel.toggleFavorite(1, result.item.id, result.item.isFavorite)

                            val mainHandler = Handler(Looper.getMainLooper())
                            val refreshResults = Runnable { (rootView.context as SearchActivity).refreshSearchResults() }

                            mainHandler.postDelayed(refreshResults, 500);
                        }
                    }
                }
                is LiveEventResult -> {
                    // Live events fill only the image and title of the shared general layout.
                    Glide.with(rootView)
                            .load(result.item.getImageUrl())
                            .into(rootView.showImage)
                    rootView.showTitle.text = result.label
                }
                is PublisherResult -> {
                    Glide.with(rootView)
                            .load(result.item.getImageUrl("720x405") ?: result.item.getImageUrl("720").orEmpty())
                            .into(rootView.showImage)
                    rootView.showTitle.text = result.label
                    rootView.showSubtitle.text = result.item.displayLocation
                    rootView.showSubtitle.visibility = View.VISIBLE

                    // This favorite handling matches the show branch, with the publisher's id
                    // passed to toggleFavorite.
                    if (myPreferenceManager != null && myPreferenceManager.account != null){
                        val active = R.drawable.icon_fav_active
                        val icon = if (result.item.isFavorite) active else R.drawable.ic_round_star_border_24

                        Glide.with(rootView)
                            .load(icon)
                            .into(rootView.findViewById<ImageView>(R.id.favoriteIcon))

                        rootView.findViewById<ImageView>(R.id.favoriteIcon)?.setOnClickListener{

                            //show the toggled favorite icon
                            val icon = if (result.item.isFavorite) R.drawable.ic_round_star_border_24 else R.drawable.icon_fav_active
                            Glide.with(rootView)
                                .load(icon)
                                .into(rootView.findViewById<ImageView>(R.id.favoriteIcon))

                            liveChannelPlaybackViewModel.toggleFavorite(1013, result.item.id, result.item.isFavorite)

                            val mainHandler = Handler(Looper.getMainLooper())
                            val refreshResults = Runnable { (rootView.context as SearchActivity).refreshSearchResults() }

                            mainHandler.postDelayed(refreshResults, 500);
                        }
                    }

                }
                else -> throw RuntimeException("Unable to bind object to view: object type unknown!")
            }

            // adjust the content guideline of the search result container
            rootView.context?.let { context ->
                val rootLayoutWidthPercentage = with(TypedValue()) {
                    context.resources.getValue(R.dimen.search_result_width_percentage, this, true)
                    return@with float
                }
                // The row width in dp is the display width times the percentage. For example, 400
                // dp × 0.5 = 200 dp.
                val rootLayoutWidth = DisplayHelper.getDisplayWidthInDp(context) * rootLayoutWidthPercentage
                val defaultImageWidth = context.resources.getInteger(R.integer.show_image_width_large)
                val defaultImageHeight = context.resources.getInteger(R.integer.show_image_height_large)
                // The width and the large show image's width and height integers go to
                // DisplayHelper, which gives the guideline offset.
                val rootLayoutHeight = DisplayHelper.getAdjustedHeightInPx(context, rootLayoutWidth, defaultImageWidth, defaultImageHeight)
                // Layouts without this container skip the guideline step because of the safe call.
                rootView.findViewById<ConstraintLayout>(R.id.search_result_container)?.run {
                    val set = ConstraintSet()
                    set.clone(this)
                    // Cloning, then changing, then applying is what moves only the guideline and
                    // keeps the layout's other constraints.
                    set.setGuidelineBegin(R.id.search_content_horizontal_guideline, rootLayoutHeight)
                    set.applyTo(this)
                }
            }
            // The listener is set again on every bind, so a recycled row reports its current
            // result. Rows whose item is null ignore taps.
            rootView.setOnClickListener {
                result.item?.let {
                    resultClickHandler(it)
                }
            }
        }
    }
}
