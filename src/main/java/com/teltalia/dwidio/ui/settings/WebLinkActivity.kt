/*
 * Shows the web page named by an intent extra inside a WebView, with an app bar avatar that
 * reflects the stored login state. onCreate restores saved credentials and profile through
 * checkLogin and binds the privacy switch to MarketSettingsViewModel in both directions. It also
 * installs a WebViewClient that keeps CDN pages in the view, sends known main-site paths to URLs
 * from string resources, and hands every other link to an outside app. Tapping the avatar opens
 * the profile screen if the user is logged in, or starts a web login if not. A successful login
 * saves the credentials, then loadProfile fetches the user info and restarts the task at
 * LaunchActivity.
 */
package com.teltalia.dwidio.ui.settings

import android.annotation.TargetApi
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import app.localconnect.MarketSettingsViewModel
import app.ui.MyPreferenceManager
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.UserProfileActivity
import com.teltalia.vuit.R
import javax.inject.Inject

class WebLinkActivity : BaseActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so viewModelFactory is read only on first access, which happens in onCreate after
     * AndroidInjection.inject has filled it.
     */
    private val viewModel: MarketSettingsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(MarketSettingsViewModel::class.java)
    }
    private var credentials: Credentials? = null
    private var profile: UserProfile? = null
    private lateinit var account: Auth0
    private lateinit var preferenceManager: MyPreferenceManager
    private var preferences: SharedPreferences? = null
    /**
     * Must run after preferenceManager is assigned and the layout is set, because it reads
     * preferences and looks up views. It also initialises the lateinit account that startLogin and
     * loadProfile read later.
     */
    private fun checkLogin() {
        account = Auth0(getString(R.string.com_auth0_client_id), getString(R.string.com_auth0_domain))
        // Whether credentials JSON is stored decides which click handler the avatar gets: the
        // profile screen when it is present, the login flow when it is absent.
        if (preferenceManager.credentialsJson != null) {
            val gson = Gson()
            credentials = gson.fromJson(preferenceManager.credentialsJson, Credentials::class.java)
            val jsonStr = preferenceManager.profileJson
            if (jsonStr != null) {
                Log.e("ActivityUtils", "checkLogin: $jsonStr" )
                // The profile is parsed only when its JSON exists. With credentials but no
                // profile, the avatar keeps its layout image but still opens the profile screen.
                profile = Gson().fromJson<UserProfile>(
                    preferenceManager.profileJson, UserProfile::class.java
                )
                if (profile != null) updateProfileView()
            }
            val menuLogin: ImageView? = findViewById(R.id.avatar)
            if (menuLogin != null) {
                menuLogin.setOnClickListener { view -> openUserProfile(this, view) }
            }
        } else {
            // Here profile is still null, so this call shows the logged-out icon.
            updateProfileView()
            val menuLogin: ImageView? = findViewById(R.id.avatar)
            if (menuLogin != null) {
                menuLogin.setOnClickListener { view -> startLogin(this, view) }
            }
        }
    }
    private fun showError(msg: String){
        val container = findViewById<FrameLayout>(R.id.container)
        Snackbar.make(container, msg, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Requires credentials and its accessToken to be non-null, otherwise the !! throws. It is
     * called only from startLogin's success callback after credentials is set. On success it saves
     * the profile JSON, and finishAffinity closes this task's activities so LaunchActivity starts
     * fresh with the new login.
     */
    private fun loadProfile() {
        val apiClient = AuthenticationAPIClient(account)
        apiClient.userInfo(credentials!!.accessToken!!).start(
            object : Callback<UserProfile, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                }

                override fun onSuccess(userProfile: UserProfile) {
                    preferenceManager.profileJson = Gson().toJson(userProfile)
                    profile = userProfile
                    val intent = Intent(this@WebLinkActivity, LaunchActivity::class.java)
                    intent.putExtra("test", true)
                    startActivity(intent)
                    ActivityCompat.finishAffinity(this@WebLinkActivity)

                }
            })
    }
    /**
     * The name text is hidden in both branches. With a profile, the picture URL is loaded
     * circle-cropped, with the active login icon as both placeholder and error image. The !!
     * throws if the layout has no avatar view.
     */
    private fun updateProfileView() {
        val currentProfile = profile
        if (currentProfile != null) {
            val menuLogin = findViewById<ImageView>(R.id.avatar)
            val menuLoginText = findViewById<AppCompatTextView>(R.id.txtUserName)
            menuLoginText?.visibility = View.GONE
            Glide.with(this).load(currentProfile.pictureURL).circleCrop()
                .error(Glide.with(this).load(R.drawable.icon_login_active))
                .placeholder(R.drawable.icon_login_active).into(menuLogin!!)
        } else {
            val menuLogin = findViewById<ImageView>(R.id.avatar)
            val menuLoginText = findViewById<AppCompatTextView>(R.id.txtUserName)

            menuLogin?.setImageResource(R.drawable.icon_login)

            menuLoginText?.visibility = View.GONE
        }
    }
    /**
     * The order matters: injection runs before super so the factory is ready, preferenceManager is
     * created before checkLogin uses it, and setContentView runs before any findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        preferenceManager = MyPreferenceManager(this)
        setContentView(R.layout.activity_web_link)
        val appBarView = findViewById<FrameLayout>(R.id.appbar)
        setupAppBar(appBarView, false, this, findViewById(R.id.avatar))
        checkLogin()

        // Setting isChecked from the observer fires the change listener below whenever the state
        // changes, so the view model receives the value it just sent out.
        viewModel.privacyOptOut.observe(this) { optOut -> updateSwitch(this, optOut) }
        findViewById<SwitchMaterial>(R.id.us_privacy_switch).setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
            onSwitchChecked(this, button, checked)
        }
        findViewById<WebView>(R.id.web_content).setBackgroundColor(Color.BLACK)
        findViewById<WebView>(R.id.web_content).webViewClient = object : WebViewClient() {


            // Returning true tells the WebView not to load the URL itself. For example, a tap on
            // the main host at /privacy-policy.html loads the privacy_url resource instead. The
            // same host with any other path returns true and loads nothing. Any other host opens
            // through ACTION_VIEW.
            private fun handleUri(uri: Uri): Boolean {
                AppLog.DEBUG("path from request: " + uri.path)
                AppLog.DEBUG("encoded path from request: " + uri.encodedPath)
                AppLog.DEBUG("host from request: " + uri.host)
                AppLog.DEBUG("last segment from request: " + uri.lastPathSegment)

                return if (uri.host == "cdn.webcontent.example") {
                    // still want to load CDN urls
                    false
                } else if (uri.host == "www.mainsite.example") {
                    // The when has no else, so unlisted paths on the main host fall through to
                    // true without a load.
                    when (uri.path) {
                        "/terms-of-use.html" -> findViewById<WebView>(R.id.web_content).loadUrl(
                            getString(R.string.tos_url)
                        )

                        "/about/optoutinfo.html" -> findViewById<WebView>(R.id.web_content).loadUrl(
                            getString(R.string.ca_opt_out_url)
                        )

                        "/about/ccpa.html" -> findViewById<WebView>(R.id.web_content).loadUrl(
                            getString(R.string.ca_privacy_url)
                        )

                        "/privacy-policy.html" -> findViewById<WebView>(R.id.web_content).loadUrl(
                            getString(R.string.privacy_url)
                        )
                    }
                    true
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                    true
                }
            }

            // Both the outer ScrollView and the WebView are reset to the top on every finished
            // page. The switch is shown only when the last path segment is optoutinfo.html,
            // whatever the host.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                findViewById<ScrollView>(R.id.scroll_view).scrollTo(0, 0)
                findViewById<WebView>(R.id.web_content).scrollTo(0, 0)
                val uri = Uri.parse(url)
                if (uri?.lastPathSegment == "optoutinfo.html") {
                    findViewById<SwitchMaterial>(R.id.us_privacy_switch).visibility = View.VISIBLE
                } else {
                    findViewById<SwitchMaterial>(R.id.us_privacy_switch).visibility = View.GONE
                }
            }

            // This request-based overload is the one called on API 24 and up. A null request lets
            // the WebView load the URL normally.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?) : Boolean {
                return if (request != null) {
                    val uri = request.url
                    handleUri(uri)
                } else {
                    false
                }
            }

            // The string overload covers older devices. Both overloads route through handleUri, so
            // the link rules stay the same on every API level.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return if (uri != null) {
                    handleUri(uri)
                } else {
                    false
                }
            }
        }
        // The URL extra is required: a launch without it throws at the !!.
        findViewById<WebView>(R.id.web_content).loadUrl(intent.getStringExtra("com.teltalia.dwidio.ui.settings.extraWebUrl")!!)
    }

    /**
     * The helpers live in the companion, so each one receives the activity explicitly to reach its
     * views and private fields.
     */
    companion object {

        private fun updateSwitch(activity: WebLinkActivity, usPrivacyOptOut: Boolean) {
            val usPrivacySwitch = activity.findViewById<SwitchMaterial>(R.id.us_privacy_switch)
            usPrivacySwitch.isChecked = usPrivacyOptOut
        }

        /**
         * Forwards every state change to the view model, including changes made by updateSwitch.
         */
        private fun onSwitchChecked(activity: WebLinkActivity, view: CompoundButton, isChecked: Boolean) {
            activity.viewModel.setUsPrivacyOptOut(isChecked)
        }


        /**
         * The audience is built from the same domain resource that checkLogin used for the Auth0
         * account, which therefore must already exist.
         */
        private fun startLogin(activity: WebLinkActivity, view: View) {
            val authAccount = activity.account
            // scheme, scope and audience, then start the web login
            WebAuthProvider.login(authAccount)
                .withScheme(activity.getString(R.string.com_auth0_scheme))
                .withScope("openid profile email email_verified offline_access read:current_user update:current_user_metadata delete:current_user")
                .withAudience("https://" + activity.getString(R.string.com_auth0_domain) + "/api/v2/")
                .start(activity, object : Callback<Credentials, AuthenticationException> {
                    // Credentials are kept in memory and as JSON, along with the login time and an
                    // expiry of the current milliseconds plus 84600. The access token is also
                    // written to the "ENVIRONMENT_PREFERENCES_KEY" file in private mode (0).
                    override fun onSuccess(credentials: Credentials) {
                        activity.credentials = credentials
                        activity.preferenceManager.credentialsJson = Gson().toJson(credentials)
                        activity.preferenceManager.setLoginTime(System.currentTimeMillis())
                        Log.e("WebLinkActivity", "onSuccess: " + credentials.expiresAt )
                        activity.preferenceManager.setExpiry(System.currentTimeMillis() + 84600, "AujtAct")
                        activity.preferences = activity.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", 0)
                        activity.preferences?.apply {
                            edit {
                                putString("token", credentials.accessToken)
                            }
                        }
                        // Profile is still the previous value here, often null, so the avatar may
                        // show the logged-out icon until loadProfile finishes and restarts the
                        // task.
                        activity.updateProfileView()
                        activity.loadProfile()
                    }

                    // Clears the stored credentials and profile and sets expiry and login time to
                    // -1, so the next checkLogin treats the user as logged out. The error appears
                    // in a snackbar on the container view.
                    override fun onFailure(error: AuthenticationException) {
                        activity.showError("Failure: " + error.getDescription())
                        activity.preferenceManager.credentialsJson = null
                        activity.preferenceManager.profileJson = null
                        activity.preferenceManager.setExpiry(-1, "MainAct")
                        activity.preferenceManager.setLoginTime(-1)
                    }
                })
        }
        private fun openUserProfile(activity: WebLinkActivity, view: View) {
            activity.startActivity(Intent(activity, UserProfileActivity::class.java))
        }

    }
}
