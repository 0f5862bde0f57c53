/*
 * Shows the detail page for one scheduled live event and counts down to its start, handing off to
 * playback as soon as the event is live or already over. onCreate passes the intent ids to
 * LiveEventViewModel and observes the loaded event, which setEvent either redirects to playback or
 * draws before starting the timer. onPause and onResume stop and restart that timer, so only one
 * runs at a time. Login state is read from MyPreferenceManager on every create and resume, and the
 * login button opens either the profile screen or a web login whose success stores credentials and
 * restarts the app.
 */
package com.teltalia.dwidio.ui.liveevent

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.CalendarContract
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.util.DisplayHelper
import com.teltalia.dwidio.shared.util.getDueTime
import com.teltalia.dwidio.shared.util.getFormattedDate
import com.teltalia.dwidio.shared.util.isOnline
import com.teltalia.dwidio.shared.util.isPastEvent
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.logE
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.UserProfileActivity
import com.teltalia.vuit.R

import app.liveevent.LiveEventViewModel
import app.ui.MyPreferenceManager
import app.ui.startLaunchActivity
import app.ui.startLiveEventPlayback
import dagger.android.AndroidInjection

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The three INTENT_ keys are read as Int extras, with -1 meaning the extra was not sent.
 */
class LiveEventActivity : BaseActivity() {
    companion object {
        const val INTENT_CONTENT_ID = "com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:contentId"
        const val INTENT_GROUP_ID = "com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:groupId"
        const val INTENT_PUB_ID = "com.teltalia.dwidio.ui.liveevent.live_event_detail_activity:pubId"
    }

    /**
     * Must be injected before viewModel is first read, because the lazy delegate below uses this
     * factory on first access.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: LiveEventViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(LiveEventViewModel::class.java) }
    /**
     * Non-null only while a countdown is running; onResume checks it to avoid starting a second
     * timer, and onPause clears it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Rebuilt from string resources on every checkLogin call; startLogin and fetchUserProfile both
     * use it.
     */
    private lateinit var account: Auth0
    private var credentials: Credentials? = null
    private var profile: UserProfile? = null
    private lateinit var myPreferenceManager: MyPreferenceManager
    private var preferences: SharedPreferences? = null
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before anything can
        // touch viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        myPreferenceManager = MyPreferenceManager(this)

        setContentView(R.layout.activity_live_event)
        logE("LiveEventActivityonCreate: called " + intent.extras)
        setupAppBar(findViewById<FrameLayout>(R.id.appbar), true, this, findViewById<ImageView>(R.id.imgLogin))
        checkLogin()
        findViewById<ImageButton>(R.id.btnShare).setOnClickListener(this::shareEvent)
        logE("LiveEventActivityonCreate: called .....1-->" + intent.getIntExtra(INTENT_CONTENT_ID, -1))
        // The content id is passed even when it is -1, while group and publisher ids are set only
        // when present.
        viewModel.setContentId(intent.getIntExtra(INTENT_CONTENT_ID, -1))
        val groupId = intent.getIntExtra(INTENT_GROUP_ID, -1)
        if (groupId != -1)
            viewModel.setGroupId(groupId)

        val pubId = intent.getIntExtra(INTENT_PUB_ID, -1)
        if (pubId != -1) {
            viewModel.setPubId(pubId)
        }

        // The details block stays hidden until a countdown has started and showDetailsLayout
        // reveals it 300 ms later.
        findViewById<ConstraintLayout>(R.id.layoutDetails).setVisibility(View.GONE)

        ConstraintSet().apply {
            val constraintLayout: ConstraintLayout = findViewById(R.id.layoutRoot)
            clone(constraintLayout)
            DisplayHelper.run {
                // Places the marquee guideline at half the screen width. On a 360 dp wide display,
                // that is 180 dp, converted to pixels for setGuidelineBegin.
                val newTopPaddingInPixels =
                    DisplayHelper.convertDpToPixel(
                        this@LiveEventActivity,
                        DisplayHelper.getDisplayWidthInDp(
                            this@LiveEventActivity
                        ) / 2
                    )
                setGuidelineBegin(R.id.marquee_bottom_guideline, newTopPaddingInPixels)
                applyTo(constraintLayout)
            }
        }

        findViewById<Button>(R.id.btnAddToCalendar).setOnClickListener { addToCalendar(it) }
        // Every emitted event goes through setEvent, which may finish the activity instead of
        // drawing it.
        viewModel.getLiveEvent().observe(this) { onLiveEventLoaded(it) }
        viewModel.error.observe(this) { onLoadError(it) }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling and nulling the timer here lets onResume start a fresh one with an up-to-date
        // remaining time.
        countDownTimer?.cancel()
        countDownTimer = null
        findViewById<ConstraintLayout>(R.id.layoutDetails).setVisibility(View.GONE)
    }

    override fun onResume() {
        super.onResume()

        checkLogin()
        // The avatar is drawn from the cached user info JSON, with the login icon as placeholder
        // and fallback if the picture fails to load.
        if (!myPreferenceManager?.userInfoJson.isNullOrEmpty()) {
            val userInfoResponse: UserInfoResponse? =
                Gson().fromJson(myPreferenceManager.userInfoJson, UserInfoResponse::class.java)
            if (userInfoResponse != null) {
                if (!this.isDestroyed) {
                    Glide.with(this@LiveEventActivity)
                        .load(userInfoResponse.picture)
                        .circleCrop()
                        .error(
                            Glide.with(this@LiveEventActivity)
                                .load(R.drawable.icon_login_active)
                        )
                        .placeholder(R.drawable.icon_login_active)
                        .into(findViewById<ImageView>(R.id.imgLogin))
                }
            }
        }

        // Only acts if the event is already loaded. On a first launch the observer in onCreate
        // handles it instead.
        viewModel.getLiveEvent().value?.let { event ->
            if (isOnline(event)) {
                // An event that went live while the activity was paused skips the countdown and
                // goes straight to playback.
                startLiveEventPlayback(event, viewModel.groupId,viewModel.pubId, "onResume",false)
                finish()
            } else {
                // avoid starting a second timer
                if (countDownTimer == null) {
                    startCountDown(event)
                }
            }
        }
    }

    private fun checkLogin() {
        // Builds a fresh Auth0 account from resources each time, so startLogin always has one
        // after onCreate.
        var clientId: String = "" +getString(com.teltalia.vuit.R.string.com_auth0_client_id)
        var domain: String = "" +getString(com.teltalia.vuit.R.string.com_auth0_domain)
        account = Auth0 (
            clientId, domain
        )
        // Stored credentials JSON decides the login state. With it, the profile is restored and
        // the login button opens the profile screen. Without it, the button starts the web login.
        if (myPreferenceManager!!.credentialsJson != null) {
            val gson: Gson = Gson()
            credentials = gson.fromJson(myPreferenceManager.credentialsJson, Credentials::class.java)
            if (myPreferenceManager!!.profileJson!= null) {
                Log.e("LiveEventActivity", "checkLogin: " + myPreferenceManager!!.profileJson)
                val gson: Gson = Gson()
                profile = gson.fromJson(myPreferenceManager.profileJson, UserProfile::class.java)
                if (profile != null) {
                    updateProfileView()
                }
            }
            if (findViewById<View>(R.id.imgLogin) != null) {
                findViewById<View>(R.id.imgLogin).setOnClickListener { view ->
                    openUserProfile(
                        view
                    )
                }
            }
        } else {
            // Here profile may still hold an earlier value, and updateProfileView shows the plain
            // login icon only when it is null.
            updateProfileView()
            if (findViewById<View>(R.id.imgLogin) != null) {
                findViewById<View>(R.id.imgLogin).setOnClickListener { view -> startLogin(view) }
            }
        }
    }
    //will go to user profile for user stuff
    private fun openUserProfile(view: View) {
        startActivity(Intent(this@LiveEventActivity, UserProfileActivity::class.java))
    }

    //will launch login flow
    private fun startLogin(view: View) {
        // Setup the WebAuthProvider, using the custom.scheme
        WebAuthProvider
            .login(account)
            .withScheme(getString(R.string.com_auth0_scheme))
            .withScope("openid profile email email_verified offline_access read:current_user update:current_user_metadata delete:current_user")
            .withAudience("https://" + getString(R.string.com_auth0_domain) + "/api/v2/")
            .start(this, object : Callback<Credentials, AuthenticationException> {
                // Order matters: credentials is assigned before fetchUserProfile, which reads it
                // with a non-null assertion.
                override fun onSuccess(credential: Credentials) {
                    // Store credentials
                    credentials = credential
                    myPreferenceManager!!.setCredentialsJson(Gson().toJson(credential))
                    myPreferenceManager!!.setLoginTime(System.currentTimeMillis())
                    Log.e("LiveEventActivity", "onSuccess: " + credential.expiresAt)
                    myPreferenceManager!!.setTokenExpiry(
                        System.currentTimeMillis() + 84600,
                        "AujtAct"
                    )
                    // The access token is also copied into a separate private preferences file
                    // under the key token.
                    preferences = getSharedPreferences(
                        "ENVIRONMENT_PREFERENCES_KEY",
                        MODE_PRIVATE
                    )
                    if (preferences != null) {
                        val preferenceEditor: SharedPreferences.Editor? = preferences?.edit()

                        preferenceEditor?.putString(
                            "token",
                            credential.accessToken
                        )
                        preferenceEditor?.apply()
                    }
                    updateProfileView()
                    // A successful profile fetch restarts the app at LaunchActivity, so this
                    // activity does not stay open after login.
                    fetchUserProfile()
                }

                override fun onFailure(error: AuthenticationException) {
                    showSnackbar("Failure: " + error.getDescription())
                }
            })
    }

    //share url of livevent
    private fun shareEvent(v: View) {
        // The link is scoped to the publisher when both ids are known, falls back to the event
        // alone, and otherwise points at the site root.
        val shareUrl =
            if (viewModel.pubId != null && viewModel.contentId != null) "https://events.example/publishers/${viewModel.pubId}/#event:${viewModel.contentId}"
            else if (viewModel.contentId != null) "https://events.example/events/${viewModel.contentId}"
            else "https://events.example"

        val intent = Intent()
            .setAction(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, shareUrl)
        // A null chooser title shows the system's default share sheet.
        this.startActivity(Intent.createChooser(intent, null))
    }

    //open livevent in calendar
    private fun addToCalendar(view: View) {
        // Does nothing until the event has loaded.
        viewModel.getLiveEvent().value?.let {
            // The event's start is in seconds and the calendar needs milliseconds. With start
            // 1,000, begin is 1,000,000 ms and end is 1,600,000 ms.
            val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, TimeUnit.SECONDS.toMillis(it.start))
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, TimeUnit.SECONDS.toMillis(it.start + 600)) // fixed 600-second duration
                .putExtra(CalendarContract.Events.TITLE, it.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, it.description)
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                .putExtra("uid2445",it.eventId.toString())
            this.startActivity(intent)
        }
    }

    private fun onLiveEventLoaded(liveEvent: LiveEvent) {
        Log.e("LiveEventActivity", "onCreate: getLiveEvent " + liveEvent)
        setEvent(liveEvent)
    }

    // TODO: Test, need to handle error
    private fun onLoadError(error: Error) {
        // Ideally we wouldn't just fall back to the launch activity
        startLaunchActivity()
        // Any load error leaves this screen entirely and returns to the launch activity.
        finish()
    }

    // TODO: Handle with liveEvent observers when combatting UI churn
    private fun setEvent(event: LiveEvent) {
        Log.e("LiveEventActivity", "setEvent: isOnline: " + isOnline(event) + " ")
        Log.e("LiveEventActivity", "setEvent: isPastEvent: " + isPastEvent(event) + " ")
        // Live and past events are never shown as a countdown. The past flag tells playback which
        // of the two cases it got.
        if (isOnline(event) || isPastEvent(event)) {
            startLiveEventPlayback(event, viewModel.groupId,viewModel.pubId, "setEvent", isPastEvent(event))
            finish()
            // The return keeps the views from being filled and a timer from starting on an
            // activity that is finishing.
            return
        }
        // A null banner URL loads an empty string. Otherwise the stored host and path get a scheme
        // prefix.
        Glide.with(this)
            .load(if (event.bannerImageUrl == null) "" else "https://" + event.bannerImageUrl)
            .into(findViewById<ImageView>(R.id.image_view_banner))
        findViewById<AppCompatTextView>(R.id.text_view_title).text = event.title
        findViewById<AppCompatTextView>(R.id.text_view_date).text = getFormattedDate(event)
        findViewById<AppCompatTextView>(R.id.text_view_description).text = event.description

        // The event is not live or past here, so the countdown duration is positive.
        startCountDown(event)
    }

    private fun showSnackbar(msg: String) {
        Snackbar.make(findViewById<FrameLayout>(R.id.coordinator_layout), msg, Snackbar.LENGTH_LONG)
            .show()
    }

    private fun fetchUserProfile() {
        // Relies on account and credentials already being set, as startLogin does before calling
        // this.
        val authClient: AuthenticationAPIClient? = AuthenticationAPIClient(account!!)
        authClient?.userInfo(credentials!!.accessToken!!)?.start(object :
            Callback<UserProfile, AuthenticationException> {

            // On failure nothing happens, and the stored credentials remain.
            override fun onFailure(exception: AuthenticationException) {}
            override fun onSuccess(payload: UserProfile) {
                myPreferenceManager!!.setProfileJson(Gson().toJson(payload))
                profile = payload
                val intent = Intent(this@LiveEventActivity, LaunchActivity::class.java)
                intent.putExtra("test", true)
                startActivity(intent)
                // Finishing the whole task means LaunchActivity is left as the only screen after
                // login.
                ActivityCompat.finishAffinity(this@LiveEventActivity)
            }

        })
    }

    /**
     * Each call creates a new timer and overwrites countDownTimer, so callers check for an
     * existing one first.
     */
    private fun startCountDown(event: LiveEvent) {
        val currentTimeInMillis = Date().time
        // Remaining milliseconds plus one second. An event starting 60 s from now gives 60,000 +
        // 1,000 = 61,000 ms, ticking every 1,000 ms.
        val countDownDue = event.start * 1000 - (currentTimeInMillis - 1000)
        countDownTimer = object : CountDownTimer(countDownDue, 1000) {
            // When the countdown ends, the event is treated as started and passed to playback,
            // then this screen closes.
            override fun onFinish() {
                runOnUiThread {
                    this@LiveEventActivity.startLiveEventPlayback(
                        event,
                        viewModel.groupId,viewModel.pubId, "startCountDown",isPastEvent(event)
                    )
                    finish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                runOnUiThread {
                    logD("tick : seconds to event: " + millisUntilFinished / 1000)
                    // The displayed values come from getDueTime on the event, not from
                    // millisUntilFinished, which is only logged.
                    val (days, hours, minutes, seconds) = event.getDueTime()

                    findViewById<AppCompatTextView>(R.id.txtDays).text = days.toString()
                    findViewById<AppCompatTextView>(R.id.txtHours).text = hours.toString()
                    findViewById<AppCompatTextView>(R.id.txtMinutes).text = minutes.toString()
                    findViewById<AppCompatTextView>(R.id.txtSeconds).text = seconds.toString()
                }
            }
        }.start()

        // The handler is created with the activity, so the delayed reveal runs on the UI thread.
        handler.postDelayed({ showDetailsLayout() }, 300)
    }

    private fun showDetailsLayout() {
        findViewById<ConstraintLayout>(R.id.layoutDetails).setVisibility(View.VISIBLE)
    }

    /**
     * Shows the profile picture when a profile is loaded, otherwise resets to the login icon. The
     * null checks on views cover layouts that lack those ids.
     */
    private fun updateProfileView() {
        if (profile != null) {
            if (profile != null) {
                if (findViewById<View>(R.id.txtUserName) != null) {
                    findViewById<TextView>(R.id.txtUserName).setVisibility(
                        View.GONE
                    )
                }
                // As in onResume, the login icon is used as placeholder and fallback.
                Glide.with(this@LiveEventActivity)
                    .load(profile!!.pictureURL)
                    .circleCrop()
                    .error(
                        Glide.with(this@LiveEventActivity)
                            .load(R.drawable.icon_login_active)
                    )
                    .placeholder(
                        R.drawable.icon_login_active
                    )
                    .into(findViewById<ImageView>(R.id.imgLogin))
            }
        } else {
            if (findViewById<View>(R.id.imgLogin) != null) {
                findViewById<ImageView>(R.id.imgLogin).setImageResource(
                    R.drawable.icon_login
                )
            }
            if (findViewById<View>(R.id.txtUserName) != null) {
                findViewById<TextView>(R.id.txtUserName).setVisibility(View.GONE)
            }
        }
    }
}
