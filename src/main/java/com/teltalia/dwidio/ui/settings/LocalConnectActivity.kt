/*
 * Runs a screen that shows a checklist survey next to a grid of channels, sends the answers
 * through LocalConnectSurveyViewModel and, after a successful submit, swaps the survey and grid
 * for a channel section. Everything on screen comes from that view model's LiveData, observed in
 * onCreate. Any emission of results starts loading of groups and questions. selectedSection fills
 * surveySection, which the survey adapter reads, and groups feeds the channel adapter. loading,
 * surveyLoaded and submitResult drive the spinner, the survey's visibility and the success or
 * failure views. Views are fetched through an id cache, so the layout must be set before the first
 * lookup.
 */
package com.teltalia.dwidio.ui.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.groups.GridSpacingDecoration
import app.groups.NestedGroupAdapter

import app.localconnect.LocalConnectSurveyViewModel
import app.localconnect.SurveyItemViewHolder

import app.livetv.LiveChannelPlaybackViewModel

import app.main.MainViewModel

import app.ui.MyPreferenceManager

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.LocalConnectSurveyQuestion
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.vuit.R

import app.publisher.PublisherViewModel

import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * Holds the current survey section in one field shared by the row binder, the checkbox listeners,
 * the submit button and the selectedSection observer.
 */
class LocalConnectActivity : BaseActivity() {

    /**
     * Filled by AndroidInjection.inject in onCreate, so no lazy view model below may be touched
     * before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Each view model is created on first use with this activity as the store owner, so it
     * survives configuration changes.
     */
    private val localConnectViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LocalConnectSurveyViewModel::class.java)
    }
    private val publisherViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(PublisherViewModel::class.java)
    }
    private val liveChannelPlaybackViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java)
    }
    /**
     * The main, live playback and publisher view models are only handed on to the channel adapter
     * in the groups observer.
     */
    private val mainViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }
    /**
     * Null until selectedSection emits; while null the survey adapter reports zero rows.
     */
    private var surveySection: LocalConnectSurveySection? = null
    /**
     * Delayed view changes are posted here; only a pending survey show is removed (by a hide), so
     * the others can still run after the activity is finished.
     */
    private val handler = Handler()
    /**
     * One shared Runnable instance, so the hide path can cancel a pending show with
     * removeCallbacks.
     */
    private val showSurvey = Runnable {
        findCachedView(R.id.survey_content)
                .run { this as ConstraintLayout }
                .visibility = View.VISIBLE
    }
    /**
     * Only found views are stored; an id with no view gives null, is not cached and is searched
     * again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun findCachedView(id: Int): View? =
            viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is set before anything can ask for a
        // view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Must come before every findCachedView call, because the results are cast to non-null
        // view types.
        setContentView(R.layout.activity_local_connect)

        setupAppBar(
                findCachedView(R.id.appbar).run { this as FrameLayout },
                false,
                this,
                findCachedView(R.id.appbar_image) as ImageView?
        )

        // Clicking a channel opens live playback with the item id, the channel's station id and a
        // fixed group id of 45. Every clicked item must hold a Channel, because the cast is
        // unchecked.
        val channelsAdapter =
                NestedGroupAdapter({
                                       startActivity(Intent(
                                               this,
                                               LiveChannelPlaybackActivity::class.java
                                       )
                                               .putExtra(
                                                       "com.teltalia.dwidio.ui.player.channelMediaId",
                                                       it.itemId
                                               )
                                               .putExtra(
                                                       "com.teltalia.dwidio.ui.player.stationId",
                                                       (it.item as Channel).stationId
                                               )
                                               .putExtra(
                                                       "com.teltalia.dwidio.ui.player.groupId",
                                                       45
                                               )
                                       )
                                   })


        findCachedView(R.id.channelsRecycler)
                .run { this as RecyclerView }
                .apply {
                    addItemDecoration(GridSpacingDecoration(8, 16))
                    adapter = channelsAdapter
                }

        // Reads surveySection on every call instead of keeping its own copy, so it only shows a
        // new section after notifyDataSetChanged.
        val surveyAdapter =
                object : RecyclerView.Adapter<SurveyItemViewHolder>() {
                    override fun onBindViewHolder(holder: SurveyItemViewHolder, position: Int) {
                        // Logs the row's stored answer, with a null answer shown as false.
                        logD(" ${surveySection?.questions!![position].answer ?: false} ")
                        holder.view.findViewById<TextView>(R.id.txt_main_list_item_title).text =
                                surveySection?.questions!![position].questionName
                        // The old listener is cleared first. Otherwise setting isChecked on a
                        // recycled row would fire the listener of the row it last showed and write
                        // this value into that question.
                        holder.view.findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener(null)
                        holder.view.findViewById<CheckBox>(R.id.check_box).isChecked =
                                surveySection?.questions!![position].answer == true
                        // A toggle is kept in the section, so a rebound row shows it again.
                        holder.view.findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener { _, checked ->
                            surveySection = surveySection?.copy(questions = surveySection?.questions!!.mapIndexed { index, question ->
                                if (index == position) question.copy(answer = checked) else question
                            })
                        }
                    }

                    // The row is inflated with attachToRoot false, so RecyclerView attaches it
                    // itself.
                    override fun onCreateViewHolder(
                            parent: ViewGroup,
                            viewType: Int
                    ): SurveyItemViewHolder = SurveyItemViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(
                                            R.layout.item_lc_preference_list,
                                            parent,
                                            false
                                    )
                    )

                    // Zero rows when there is no section or it has no questions.
                    override fun getItemCount(): Int = surveySection?.questions?.size ?: 0

                }

        findCachedView(R.id.surveyRecyclerView)
                .run { this as RecyclerView }
                .adapter = surveyAdapter

        // Every question is sent; an attached row gives its checkbox state, a row scrolled off
        // screen the answer kept in the section.
        findCachedView(R.id.btnSubmit)
                .run { this as MaterialButton }
                .setOnClickListener {
                    // A fresh list is built, so the section held in surveySection is not changed
                    // by submitting.
                    val questions = mutableListOf<LocalConnectSurveyQuestion>()
                    (0 until surveyAdapter.itemCount).forEach {
                        // findViewHolderForAdapterPosition gives null for a row that is not laid
                        // out. With ten questions and rows 0 to 5 on screen, answers 0 to 5 come
                        // from the checkboxes and 6 to 9 from the section, where a null answer
                        // becomes false.
                        val holder = findCachedView(R.id.surveyRecyclerView)
                                .run { this as RecyclerView }
                                .findViewHolderForAdapterPosition(it) as SurveyItemViewHolder?
                        surveySection?.questions?.get(it)?.let { question ->
                            questions += LocalConnectSurveyQuestion(
                                    question.questionId,
                                    question.questionName,
                                    holder?.view?.findViewById<CheckBox>(R.id.check_box)?.isChecked ?: (question.answer == true)
                            )
                        }
                    }
                    // Nothing is sent while no section has loaded. The section name is kept and
                    // the questions are replaced by the collected list.
                    surveySection?.let { section ->
                        localConnectViewModel.submitSurvey(
                                LocalConnectSurveySection(
                                        section.sectionName,
                                        questions
                                )
                        )
                        // Disabled so a second tap can't submit twice. Only the failure snackbar's
                        // dismissal enables it again, and on success it stays disabled and is
                        // hidden.
                        findCachedView(R.id.btnSubmit).run { this as MaterialButton }.isEnabled = false
                    }
                }

        // make sure we have the environment
        localConnectViewModel.results.observe(
                this,
                Observer {
                    // The emitted value is not used: each emission reloads both groups and
                    // questions, and the tablet flag comes from a boolean resource.
                    localConnectViewModel.loadGroups(resources.getBoolean(R.bool.isTablet))
                    localConnectViewModel.loadQuestions()
                }
        )

        // Each true value shows the spinner and each false value hides it.
        localConnectViewModel.loading.observe(
                this,
                Observer { busy ->
                    if (busy) {
                        // bringToFront draws the spinner above its siblings in the same parent.
                        findCachedView(R.id.spinner)
                                .run { this as ContentLoadingProgressBar }
                                .apply {
                                    bringToFront()
                                    // ContentLoadingProgressBar may delay showing and hiding, so a
                                    // very short load may never show the spinner.
                                    show()
                                }
                    } else {
                        findCachedView(R.id.spinner)
                                .run { this as ContentLoadingProgressBar }
                                .hide()
                    }
                }
        )

        // Controls whether the survey block is shown.
        localConnectViewModel.surveyLoaded.observe(
                this,
                Observer { surveyLoaded ->
                    if (surveyLoaded.not()) {
                        // INVISIBLE keeps the survey's layout space, so the views around it do not
                        // move.
                        handler.removeCallbacks(showSurvey)
                        findCachedView(R.id.survey_content)
                                .run { this as ConstraintLayout }
                                .visibility = View.INVISIBLE
                    } else {
                        // Showing the survey is deferred by 300 ms; hiding it on a false value is
                        // immediate and drops a show already posted.
                        handler.postDelayed(showSurvey, 300L)
                    }
                }
        )

        // Replaces the shown section. Toggles made since the last emission are lost, because the
        // new section replaces the copy the listeners wrote into.
        localConnectViewModel.selectedSection.observe(
                this,
                Observer {
                    surveySection = it
                    // A full refresh, since the whole question list may have changed.
                    surveyAdapter.notifyDataSetChanged()
                }
        )

        // Handles the answer to a submit.
        localConnectViewModel.submitResult.observe(
                this,
                Observer {
                    // A null content is ignored, so neither the success views nor the snackbar run
                    // for it.
                    val result = it.getContentIfNotHandled()
                    if (result != null) {
                        // Success runs in two delayed steps. At 300 ms the title, channel grid,
                        // header, question list and button are hidden. At about 600 ms the page
                        // scrolls to the top and the channel section appears.
                        if (result) {
                            handler.postDelayed(
                                    {
                                        findCachedView(R.id.titleTV)
                                                .run { this as AppCompatTextView }
                                                .visibility = View.INVISIBLE
                                        findCachedView(R.id.channelsRecycler)
                                                .run { this as RecyclerView }
                                                .visibility = View.INVISIBLE
                                        findCachedView(R.id.headerTV)
                                                .run { this as AppCompatTextView }
                                                .visibility = View.INVISIBLE
                                        findCachedView(R.id.surveyRecyclerView)
                                                .run { this as RecyclerView }
                                                .visibility = View.INVISIBLE
                                        findCachedView(R.id.btnSubmit)
                                                .run { this as MaterialButton }
                                                .visibility = View.INVISIBLE
                                        // Posted from inside the first step, so the second delay
                                        // is counted from when the first step runs.
                                        handler.postDelayed(
                                                {
                                                    // Scrolls to the top before the channel section is
                                                    // made visible, so the section's heading is in view.
                                                    findCachedView(R.id.local_connect_scroll_view)
                                                            .run { this as ScrollView }
                                                            .scrollTo(0, 0)
                                                    findCachedView(R.id.channel_section)
                                                            .run { this as LinearLayout }
                                                            .visibility = View.VISIBLE
                                                    findCachedView(R.id.channel_section_heading_message)
                                                            .run { this as AppCompatTextView }
                                                            .visibility = View.VISIBLE
                                                    findCachedView(R.id.channel_section_heading)
                                                            .run { this as AppCompatTextView }
                                                            .visibility = View.VISIBLE
                                                },
                                                300L
                                        )
                                    },
                                    300L
                            )
                        } else {
                            // On failure, a long snackbar is anchored on the survey block.
                            Snackbar.make(
                                    findCachedView(R.id.survey_content)
                                            .run { this as ConstraintLayout },
                                    "Something went wrong. Please try again later.",
                                    Snackbar.LENGTH_LONG
                            ).apply {
                                // The button is enabled again whenever the snackbar is dismissed,
                                // whatever the dismiss event, so the user can retry.
                                addCallback(
                                        object : Snackbar.Callback() {
                                            override fun onDismissed(
                                                    transientBar: Snackbar?,
                                                    event: Int
                                            ) {
                                                findCachedView(R.id.btnSubmit)
                                                        .run { this as MaterialButton }
                                                        .isEnabled = true
                                            }
                                        }
                                )
                                show()
                            }
                        }
                    }
                }
        )

        // Only the first group's items are shown as channels. An empty group list gives an empty
        // grid.
        localConnectViewModel.groups.observe(
                this,
                Observer { groups ->
                    val channels = groups.firstOrNull()?.items ?: emptyList()
                    // The same cached RecyclerView is passed to the adapter along with the view
                    // models.
                    val channelsRecycler = findCachedView(R.id.channelsRecycler)
                            .run { this as RecyclerView }
                    channelsAdapter.apply {
                        // Runs on every groups emission, each time with a new MyPreferenceManager,
                        // before the items are replaced.
                        bindViewModels(
                                mainViewModel,
                                liveChannelPlaybackViewModel,
                                publisherViewModel,
                                MyPreferenceManager(this@LocalConnectActivity),
                                channelsRecycler
                        )
                        // Items are set after the view models are bound, so binding is done before
                        // the new channels are given to the adapter.
                        setItems(channels)
                    }
                }
        )
    }
}
