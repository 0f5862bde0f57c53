/*
 * Shows one category of favorites, stations or shows, in a grid, reading its items from the shared
 * GroupWrapperRegistry by the category named in the FAVORITE_TYPE argument. The host calls
 * initViewModels before the view is created. onViewCreated then builds the grid, binds the adapter
 * to those view models and attaches it, and onResume later re-reads the registry to redraw the
 * grid or show the empty-state text. Pull-to-refresh asks MainViewModel to reload groups, and the
 * spinner follows its groupsLoading LiveData. Item taps go to the hosting activity through
 * OnFavoriteItemClickListener.
 */
package app.epg

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.groups.GridSpacingDecoration
import app.groups.NestedGroupAdapter
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.ui.GroupCategory
import app.ui.GroupWrapperRegistry
import app.ui.MyPreferenceManager
import com.google.android.material.textview.MaterialTextView
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.vuit.R

class FavoriteFragment : Fragment() {

    /**
     * These four are supplied by initViewModels. All four must be non-null when the view is
     * created, or the adapter is never bound to them nor attached to the grid.
     */
    private var mainViewModel: MainViewModel? = null
    private var liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel? = null
    private var publisherViewModel: PublisherViewModel? = null
    private var myPreferenceManager: MyPreferenceManager? = null

    /**
     * Created in onViewCreated only when the FAVORITE_TYPE argument is present; onResume does
     * nothing while this is null.
     */
    private var adapter: NestedGroupAdapter? = null
    /**
     * Holds the text of GroupCategory.Stations or GroupCategory.Shows. The empty default matches
     * neither branch, so with it nothing is loaded in onViewCreated or refreshed in onResume.
     */
    private var favoriteType: String = ""
    /**
     * Cleared in onViewCreated and set again at the end of every onResume, so only the resume that
     * directly follows view creation skips the redraw of data that was just loaded.
     */
    private var updateOnResume = true

    private var itemClickListener: OnFavoriteItemClickListener? = null

    companion object

    /**
     * Implemented by the hosting activity, which receives each tapped favorite from the adapter.
     */
    interface OnFavoriteItemClickListener {
        fun onItemClick(groupItem: GroupItem<*>)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the activity does not implement
        // OnFavoriteItemClickListener, so every host activity must implement it.
        itemClickListener = activity as OnFavoriteItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("FavoriteFragment", "onCreate: fav frag created ................................")
    }

    override fun onResume() {
        super.onResume()

        Log.e("FavoriteFragment", "onResume:  favorite fragment")

        // Skip the refresh on the first resume after the view was created
        if (updateOnResume && adapter != null) {

            Log.e("FavoriteFragment", "onResume:  favorite fragment  = update adapter")
            // In both branches only a present wrapper with a non-empty item list hides the empty
            // text; a missing wrapper or an empty list shows it.
            when (favoriteType) {
                GroupCategory.Stations.toString() -> {
                    if (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations] != null) {

                        if (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]!!.items.isNotEmpty()) {


                            Log.e(
                                "FavoriteFragment",
                                "onResume: fav frag data station submit list" + "   size=${GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]!!.items.size}"
                            )

                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility = View.GONE
                            // Redraws the grid from the items the adapter already holds instead of
                            // passing it a new list.
                            adapter?.notifyDataSetChanged()
                        } else {

                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility =
                                View.VISIBLE

                        }

                    } else requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility =
                        View.VISIBLE

                }

                GroupCategory.Shows.toString() -> {
                    if (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows] != null) {

                        if (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]!!.items.isNotEmpty()) {


                            Log.e(
                                "FavoriteFragment",
                                "onResume: fav frag data show submit list" + "   size=${GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]!!.items.size}"
                            )
                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility = View.GONE
                            adapter?.notifyDataSetChanged()

                        } else {

                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility =
                                View.VISIBLE

                        }

                    } else requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility =
                        View.VISIBLE

                }
            }
        }

        // Re-arms the refresh for every later resume.
        updateOnResume = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.e("FavoriteFragment", "onViewCreated:  favorite fragment")
        updateOnResume = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite).setColorSchemeResources(R.color.accent_primary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite).setProgressBackgroundColorSchemeResource(R.color.grey_3)


        // Each pull starts refreshFavorites; the spinner is turned off only by the groupsLoading
        // observer registered at the end of this method.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite)
                .setOnRefreshListener {
                    refreshFavorites()
                }


        // Without a FAVORITE_TYPE argument no grid, adapter or empty-text handling is set up, and
        // only the loading observer below is registered.
        arguments?.let {
            if (it.containsKey("FAVORITE_TYPE")) {
                favoriteType = it.getString("FAVORITE_TYPE") ?: ""
                Log.e("FavoriteFragment", "onCreate: fav frag data=$favoriteType")
                Log.e(
                    "FavoriteFragment",
                    "onCreate: fav frag data stations=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Stations] + ""
                )
                Log.e(
                    "FavoriteFragment",
                    "onCreate: fav frag data shows=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]
                )

                requireView().findViewById<RecyclerView>(R.id.recyclerFavorite)
                    .addItemDecoration(GridSpacingDecoration(8, 16))

                // Uses five columns when R.bool.isTablet is true and two otherwise.
                requireView().findViewById<RecyclerView>(R.id.recyclerFavorite).layoutManager =
                    GridLayoutManager(
                        requireActivity(),
                        if (resources.getBoolean(R.bool.isTablet)) 5 else 2,
                        RecyclerView.VERTICAL,
                        false
                    )
                // Taps on items are forwarded to the activity listener captured in onAttach.
                adapter = NestedGroupAdapter({ groupItem ->
                    itemClickListener?.onItemClick(groupItem)
                })
                mainViewModel?.let { vm ->
                    liveChannelPlaybackViewModel?.let { cvm ->
                        publisherViewModel?.let { pvm ->
                            myPreferenceManager?.let { pm ->
                                adapter!!.bindViewModels(vm, cvm, pvm, pm,requireView().findViewById(R.id.recyclerFavorite))


                                // Hidden first. The branches below show it again only when the
                                // wrapper for the category is missing, so a present but empty list
                                // leaves it hidden here, unlike in onResume.
                                requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility = View.GONE
                                when (favoriteType) {
                                    GroupCategory.Stations.toString() -> {

                                        if (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations] != null) {

                                            Log.e("FavoriteFragment", "onCreate: fav frag data station submit list" + "   size=${GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]!!.items.size}")

                                            val items = GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]!!.items
                                            applyItems(items)
                                            adapter?.setItems(items)

                                        } else {
                                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility = View.VISIBLE
                                            // A missing Stations wrapper while the Shows wrapper
                                            // is present asks MainViewModel to refresh; the Shows
                                            // branch makes no such request.
                                            if (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows] != null)
                                                mainViewModel?.triggerRefresh()

                                        }

                                    }

                                    GroupCategory.Shows.toString() -> {


                                        if (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows] != null) {


                                            Log.e("FavoriteFragment", "onCreate: fav frag data show submit list" + "   size=${GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]!!.items.size}")
                                            val items = GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]!!.items
                                            adapter?.setItems(items)

                                        } else {
                                            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoriteData).visibility = View.VISIBLE

                                        }
                                    }
                                }

                                // The grid gets its adapter only here, after setItems, and only
                                // when all four view models were set.
                                requireView().findViewById<RecyclerView>(R.id.recyclerFavorite).adapter = adapter
                            }
                        }
                    }
                }
            }
        }

        // Observe groups loading state
        mainViewModel?.groupsLoading?.observe(viewLifecycleOwner) { isLoading ->
            updateRefreshing(isLoading)
        }
    }

    /**
     * Must run before onViewCreated, because the view models are read only there when the adapter
     * is bound.
     */
    fun initViewModels(
        mainViewModel: MainViewModel,
        liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel,
        publisherViewModel: PublisherViewModel,
        myPreferenceManager: MyPreferenceManager

    ) {
        this.mainViewModel = mainViewModel
        this.liveChannelPlaybackViewModel = liveChannelPlaybackViewModel
        this.publisherViewModel = publisherViewModel
        this.myPreferenceManager = myPreferenceManager

    }

    /**
     * Turns the spinner on itself so it appears at once, before the ViewModel reports loading; the
     * source tag passed to loadGroups is a fixed string.
     */
    private fun refreshFavorites() {
        // Show loader immediately
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite).isRefreshing = true

        // Trigger ViewModel refresh
        mainViewModel?.loadGroups("fromFavoriteFragment")
    }

    /**
     * Copies the loading flag onto the spinner. It runs from an observer tied to
     * viewLifecycleOwner, so the view exists whenever requireView is called here.
     */
    private fun updateRefreshing(loading: Boolean) {
        if (loading) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite).isRefreshing = true

        } else {

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite).isRefreshing = false
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate layout
        return inflater.inflate(R.layout.fragment_favorite_viewpager, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyItems(items: List<GroupItem<*>>) {
    }

}
