/*
 * Builds the publisher page in onCreate: dependencies are injected and the publisher id is read
 * from the intent. A GroupsAdapter is given the main, live-channel and publisher view models
 * before the list shows it. The view model's groups then feed the adapter. Item taps route by item
 * type to the playback, live event or publisher screens, passing this publisher's id where the
 * starter accepts one.
 */
package com.teltalia.dwidio.ui.publisher

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.PublisherWrapper
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.vuit.R

import app.groups.GroupsAdapter
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.ui.MyPreferenceManager
import app.ui.startLiveEventActivity
import app.ui.startPlaybackActivity
import app.ui.startPublisherActivity
import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * One publisher's page: the groups PublisherViewModel loads for the publisher id in the intent.
 */
class PublisherActivity : BaseActivity() {
    companion object {
        const val EXTRA_PUBLISHER_ID = "com.teltalia.dwidio.ui.publisher:publisherId"
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created on first use; viewModelFactory must be injected by then, which onCreate does before
     * anything reads this.
     */
    private val viewModel: PublisherViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(PublisherViewModel::class.java) }
    /**
     * Stays -1 when the intent carries no id, and -1 is then what loadGroups and the click
     * handlers receive.
     */
    private var publisherId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before any superclass
        // creation code runs.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publisher)
        setupAppBar(findViewById<FrameLayout>(R.id.appbar), true, this, findViewById<ImageView>(R.id.logoImage))

        publisherId = intent.getIntExtra(EXTRA_PUBLISHER_ID, -1)

        val groupList = findViewById<RecyclerView>(R.id.groupList)
        val adapter = GroupsAdapter(::onGroupItemClick)
        // The adapter reads all of these while counting and binding, so they are set before it is
        // attached.
        adapter.setDependencies(
            ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java),
            ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java),
            viewModel,
            MyPreferenceManager(this),
            groupList
        )
        groupList.layoutManager = LinearLayoutManager(this)
        groupList.adapter = adapter

        viewModel.groups.observe(this) { adapter.setGroups(it, true) }
        // The tablet flag comes from a resource boolean chosen by the device configuration.
        viewModel.loadGroups(publisherId, resources.getBoolean(R.bool.isTablet))
    }

    /**
     * Up navigation just closes this activity rather than starting a parent screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun onGroupItemClick(groupItem: GroupItem<*>) {
        when (groupItem.type) {
            GroupWrapper.Type.CHANNEL, GroupWrapper.Type.VOD, GroupWrapper.Type.CLIP, GroupWrapper.Type.EPISODE -> startPlaybackActivity(groupItem, publisherId = publisherId)
            GroupWrapper.Type.LIVE_EVENT -> startLiveEventActivity(groupItem.itemId, publisherId = publisherId)
            // Show and publisher items are cast to PublisherWrapper to get the id; item types not
            // listed here do nothing.
            GroupWrapper.Type.SHOW, GroupWrapper.Type.PUBLISHER -> startPublisherActivity((groupItem as PublisherWrapper).publisherId)
        }
    }
}
