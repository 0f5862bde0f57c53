/*
 * Runs the settings screen. Each row leads to a web page, an email intent, another activity or a
 * view-model action, and the view models' LiveData is shown back in the views. Login state comes
 * from JSON that MyPreferenceManager stores: checkLogin decides whether the avatar opens the
 * profile screen or starts a browser login. A successful login stores the credentials and the
 * token. fetchUserProfile then saves the profile and restarts the task at LaunchActivity. A demo
 * section is shown or hidden by DemoSettingsViewModel. Its dialog and reset results come back as
 * single-use events, so each dialog or toast fires once per event.
 */
package com.teltalia.dwidio.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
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
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCaseResults
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.util.getVersionName
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.UserProfileActivity
import com.teltalia.vuit.R
import dagger.android.AndroidInjection
import app.localconnect.DemoSettingsViewModel
import app.localconnect.EnvironmentSettingDialogFragment
import app.localconnect.LocationSettingDialogFragment
import app.localconnect.MarketSettingsViewModel
import app.ui.MyPreferenceManager
import javax.inject.Inject

class SettingsActivity : BaseActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily so that viewModelFactory, which is injected at the start of onCreate, is set
     * before the first access. Reading it earlier would throw for an uninitialized lateinit.
     */
    private val settingsViewModel: MarketSettingsViewModel by lazy { ViewModelProvider(this, viewModelFactory)[MarketSettingsViewModel::class.java] }
    /**
     * Uses the same factory. It supplies the demo-section visibility flag, the two dialog events
     * and the reset result.
     */
    private val environmentViewModel: DemoSettingsViewModel by lazy { ViewModelProvider(this, viewModelFactory)[DemoSettingsViewModel::class.java] }
    /**
     * Built in checkLogin from string resources. Both the web login and the userInfo call reuse
     * it, so checkLogin must run before either of them.
     */
    private lateinit var account: Auth0
    /**
     * Null until stored JSON is parsed or a login succeeds. fetchUserProfile dereferences it with
     * a non-null assertion.
     */
    private var credentials: Credentials? = null
    /**
     * Drives loadUserImage: when set, the remote picture is shown; when null, the plain login icon
     * is shown.
     */
    private var profile: UserProfile? = null
    private lateinit var myPreferenceManager: MyPreferenceManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the lateinit factory is ready before the base
        // class or the lazy view models can need it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Must exist before checkLogin, which reads the stored credentials and profile through it.
        myPreferenceManager = MyPreferenceManager(this)
        setContentView(R.layout.activity_settings)
        val appbar: FrameLayout = findViewById(R.id.appbar)
        setupAppBar(appbar, false, this, findViewById<ImageView>(R.id.userImage))
        // Runs after setContentView and setupAppBar, so the userImage view already exists for the
        // click listener and the image load.
        checkLogin()
        val contactUs: AppCompatTextView = findViewById(R.id.contactUs)
        val terms: AppCompatTextView = findViewById(R.id.terms)
        val privacy: AppCompatTextView = findViewById(R.id.privacy)
        val caPrivacy: AppCompatTextView = findViewById(R.id.caPrivacy)
        val caOptOut: AppCompatTextView = findViewById(R.id.caOptOut)
        val market: AppCompatTextView = findViewById(R.id.market)
        val version: TextView = findViewById(R.id.version)
        val localConnect: View = findViewById(R.id.localConnect)
        val chooseLocation: AppCompatTextView = findViewById(R.id.chooseLocation)
        val chooseEnvironment: AppCompatTextView = findViewById(R.id.chooseEnvironment)
        val resetRecents: AppCompatTextView = findViewById(R.id.resetRecents)
        val closeDemoSettingsButton: AppCompatTextView = findViewById(R.id.closeDemoSettingsButton)

        contactUs.setOnClickListener { onContactUsClick(it) }
        terms.setOnClickListener { openTermsOfService(it) }
        privacy.setOnClickListener { openPrivacyPolicy(it) }
        caPrivacy.setOnClickListener { openCaPrivacy(it) }
        caOptOut.setOnClickListener { openCaOptOut(it) }
        localConnect.setOnClickListener { openLocalConnect(it) }

        version.text = "Version: ${getVersionName()}"

        chooseLocation.setOnClickListener { onChooseLocationClick(it) }
        chooseEnvironment.setOnClickListener { onChooseEnvironmentClick(it) }
        resetRecents.setOnClickListener { onResetRecentsClick(it) }
        closeDemoSettingsButton.setOnClickListener { onCloseDemoSettingsClick(it) }

        version.setOnClickListener { onVersionClick(it) }


        // Every emission reloads the market list. The content of the result is not looked at.
        settingsViewModel.results.observe(this, this::onEnvironmentChanged)
        settingsViewModel.errors.observe(this, this::handleLocationError)
        settingsViewModel.marketName.observe(this) { showMarket(market, it) }
        // The market arrives as a single-use event from updateMarket, so a value that is delivered
        // again does not reopen the email chooser.
        settingsViewModel.market.observe(this) { sendContactEmail(it) }

        environmentViewModel.shouldShowDemoSettings.observe(this) {
            updateSettingsVisibility(chooseLocation, chooseEnvironment, resetRecents, closeDemoSettingsButton, it)
        }

        environmentViewModel.locationDialogEvent.observe(this) { showLocationSettingDialog(it) }
        environmentViewModel.environmentDialogEvent.observe(this) { showEnvironmentSettingDialog(it) }
        environmentViewModel.resetRecentsResult.observe(this) { handleChannelsResent(it) }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        // The home item is consumed with no further action. Every other item goes to the base
        // class.
        if (id == getHomeMenuId()) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        Log.e("AppBarActivity", "onResume: called")
        // Reads the stored user info again on every resume, so the avatar picks up a picture saved
        // elsewhere. Null or empty JSON leaves the image as it is.
        val userInfoJson = myPreferenceManager.getUserInfoJson()
        if (userInfoJson.isNullOrEmpty().not()) {
            val userInfoResponse = Gson().fromJson(myPreferenceManager.getUserInfoJson(), UserInfoResponse::class.java)
            if (userInfoResponse != null) {
                // The isDestroyed check is there because Glide refuses to load into a destroyed
                // activity. The active login icon serves as both the placeholder and the error
                // image.
                if (!isDestroyed) Glide.with(this).load(userInfoResponse.picture).circleCrop()
                    .error(Glide.with(this).load(R.drawable.icon_login_active)).placeholder(R.drawable.icon_login_active)
                    .into(findViewById<ImageView>(R.id.userImage))
            }
        }
    }

    /**
     * Both branches hide the user-name label. With a profile, its pictureURL is loaded and cropped
     * to a circle. Without one, the plain login icon is set directly.
     */
    private fun loadUserImage() {
        profile?.apply {
            findViewById<AppCompatTextView>(R.id.txtUserName)?.visibility = View.GONE
            Glide.with(this@SettingsActivity).load(pictureURL).circleCrop()
                .error(Glide.with(this@SettingsActivity).load(R.drawable.icon_login_active))
                .placeholder(R.drawable.icon_login_active).into(findViewById<ImageView>(R.id.userImage))
        } ?: run {
            findViewById<ImageView>(R.id.userImage)?.setImageResource(R.drawable.icon_login)
            findViewById<AppCompatTextView>(R.id.txtUserName)?.visibility = View.GONE
        }
    }

    /**
     * Every legal and privacy row goes through here. The URL travels to WebLinkActivity as a
     * string extra under this fully qualified key.
     */
    private fun openWebLink(weburl: String) {
        val intent = Intent(this, WebLinkActivity::class.java)
        intent.putExtra("com.teltalia.dwidio.ui.settings.extraWebUrl", weburl)
        startActivity(intent)

    }

    /**
     * Stored credentials JSON counts as logged in: the avatar then opens the user profile, and a
     * stored profile, if there is one, supplies the picture. When the JSON is null, the avatar
     * shows the login icon and starts the web login instead.
     */
    private fun checkLogin() {
        account = Auth0(getString(R.string.com_auth0_client_id), getString(R.string.com_auth0_domain))
        if (myPreferenceManager.getCredentialsJson() != null) {
            credentials = Gson().fromJson(myPreferenceManager.getCredentialsJson(), Credentials::class.java)
            val profileJson = myPreferenceManager.getProfileJson()
            if (profileJson != null) {
                Log.e("ActivityUtils", "checkLogin: $profileJson")
                profile = Gson().fromJson(myPreferenceManager.getProfileJson(), UserProfile::class.java)
                // Gson can return null for blank JSON, so the result is checked before the image
                // is loaded.
                if (profile != null) loadUserImage()
            }
            val userImage = findViewById<ImageView>(R.id.userImage)
            userImage?.setOnClickListener { openUserProfile(it) }
        } else {
            loadUserImage()
            val userImage = findViewById<ImageView>(R.id.userImage)
            userImage?.setOnClickListener { startAuth0Login(it) }
        }
    }

    private fun startAuth0Login(v: View) {
        // Opens the Auth0 browser login with the app's callback scheme. The offline_access scope
        // asks for a refresh token, and the audience is the tenant's Management API v2, which lets
        // the token read and update the current user.
        WebAuthProvider.login(account)
            .withScheme(getString(R.string.com_auth0_scheme))
            .withScope("openid profile email email_verified offline_access read:current_user update:current_user_metadata delete:current_user")
            .withAudience("https://${getString(R.string.com_auth0_domain)}/api/v2/")
            .start(
                this,
                object : Callback<Credentials, AuthenticationException> {

                    override fun onFailure(exception: AuthenticationException) {
                        showSnackbar("Failure: ${exception.getDescription()}")
                    }

                    // Keeps the credentials in memory and in MyPreferenceManager, and writes the
                    // access token to a private SharedPreferences file under the key token. It
                    // then refreshes the avatar and fetches the profile.
                    override fun onSuccess(credentials: Credentials) {
                        this@SettingsActivity.credentials = credentials
                        myPreferenceManager.apply {
                            saveCredentials(Gson().toJson(credentials))
                            saveLoginTime(System.currentTimeMillis())
                            Log.e("ActivityUtils", "onSuccess: ${credentials.expiresAt}")
                            setTokenExpiry(System.currentTimeMillis() + 84600,"AujtAct")
                        }
                        // This assigns the field declared at the end of the class, so the field
                        // stays null until a login succeeds in this instance.
                        environmentPreferences = getSharedPreferences(
                            "ENVIRONMENT_PREFERENCES_KEY",
                            MODE_PRIVATE)
                        environmentPreferences?.edit()?.apply {
                            putString("token", credentials.accessToken)
                            apply()
                        }
                        loadUserImage()
                        // Must come after the credentials field is assigned, because
                        // fetchUserProfile reads that field with a non-null assertion.
                        fetchUserProfile()
                    }

                }
            )
    }


    /**
     * Consumes the event once. If an app resolves the intent, a chooser opens addressed to the
     * contact address, with the market id in the subject. Otherwise the address is copied to the
     * clipboard and a toast confirms it.
     */
    private fun sendContactEmail(settingsEvent: SingleUseEvent<Market>?) {
        settingsEvent?.getContentIfNotHandled()?.let { market ->

            val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
                val contactEmail = getString(R.string.contact_us_email)
                type = "*/*"
                // The mailto: data limits ACTION_SENDTO to email handlers. The recipient itself
                // comes from EXTRA_EMAIL.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(contactEmail))
                putExtra(Intent.EXTRA_SUBJECT, "Contact from VUit Android. Market Id: ${market.id}")
            }
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(sendIntent, "Send Email"))
            } else {
                val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("email", getString(R.string.contact_us_email))
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Copied", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onContactUsClick(view: View) {
        // Only asks the view model for the market. The email is built by the market observer
        // registered in onCreate.
        settingsViewModel.updateMarket()
    }

    private fun openTermsOfService(view: View) {
        val tosUrl = getString(R.string.tos_url)
        openWebLink(tosUrl)
    }

    private fun openPrivacyPolicy(view: View) {
        val privacyUrl = getString(R.string.privacy_url)
        openWebLink(privacyUrl)
    }

    private fun openCaPrivacy(view: View) {
        val privacyUrl = getString(R.string.ca_privacy_url)
        openWebLink(privacyUrl)
    }

    private fun openCaOptOut(view: View) {
        val optOutUrl = getString(R.string.ca_opt_out_url)
        openWebLink(optOutUrl)
    }

    private fun openLocalConnect(view: View) {
        val intent = Intent(this, LocalConnectActivity::class.java)
        startActivity(intent)
    }

    private fun onEnvironmentChanged(results: ObserveUserEnvironmentUseCaseResults?) {
        settingsViewModel.loadMarkets()
    }

    /**
     * Any location error sends the user to LaunchActivity and closes this screen. The error itself
     * is only logged.
     */
    private fun handleLocationError(error: Error?) {
        Log.d(javaClass.simpleName, "location error: ${error?.message}")
        startActivity(Intent(this, LaunchActivity::class.java))
        Log.d(SettingsActivity::class.java.simpleName, "Started launch activity... finishing")
        finish()
    }

    private fun showMarket(textView: AppCompatTextView, marketName: String) {
        textView.text = "Market: $marketName"
    }

    private fun onVersionClick(view: View) {
        // Version taps are handed to the view model. Whether the demo section appears comes back
        // through shouldShowDemoSettings.
        environmentViewModel.registerTap()
    }

    private fun showLocationSettingDialog(settingsEvent: SingleUseEvent<Any>?) {
        // getContentIfNotHandled returns null once the event has been consumed, so one event opens
        // at most one dialog. The fragment is shown with no tag.
        settingsEvent?.getContentIfNotHandled()?.let {
            LocationSettingDialogFragment().show(supportFragmentManager, null)
        }
    }

    private fun showEnvironmentSettingDialog(settingsEvent: SingleUseEvent<Any>?) {
        settingsEvent?.getContentIfNotHandled()?.let {
            EnvironmentSettingDialogFragment().show(supportFragmentManager, null)
        }
    }

    private fun onChooseLocationClick(view: View) {
        // The dialog opens from the event observer, not here, so showing it follows the activity's
        // lifecycle.
        environmentViewModel.postLocationDialogEvent()
    }

    private fun onChooseEnvironmentClick(view: View) {
        environmentViewModel.postEnvironmentDialogEvent()
    }


    /**
     * Six views share one visibility: the divider and label found by id, plus the four passed in.
     * They are VISIBLE when the flag is true and GONE otherwise, so they take no layout space.
     */
    private fun updateSettingsVisibility(
        chooseLocation: AppCompatTextView,
        chooseEnvironment: AppCompatTextView,
        resetRecents: AppCompatTextView,
        closeDemoSettingsButton: AppCompatTextView,
        shouldShowDemoSettings: Boolean
    ) {

        findViewById<View>(R.id.demoSettingsDivider).apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

        findViewById<AppCompatTextView>(R.id.demoSettingsLabel).apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

        chooseLocation.apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

        chooseEnvironment.apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

        resetRecents.apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

        closeDemoSettingsButton.apply {
            visibility = if (shouldShowDemoSettings) View.VISIBLE else View.GONE
        }

    }

    private fun onResetRecentsClick(view: View) {
        environmentViewModel.resetRecents()
    }

    private fun onCloseDemoSettingsClick(view: View) {
        environmentViewModel.hideDemoSettings()
    }

    private fun handleChannelsResent(event: SingleUseEvent<Boolean>?) {
        // Shows the toast once per event. The Boolean content is not checked.
        event?.getContentIfNotHandled()?.let {
            Toast.makeText(this, "Resent channels requested", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * showSnackbar()
     *
     * Displays a message in a snackbar tray
     *
     * @param message [String] message to be displayed
     */
    private fun showSnackbar(message: String) {

        // create a temporary snackbar
        Snackbar.make(
            findViewById<View>(R.id.snackbarContainer) as FrameLayout,
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Calls userInfo with the stored access token. On success it saves the profile, starts
     * LaunchActivity with the test extra, and uses finishAffinity to close this activity and the
     * ones below it in the task. A failure leaves the screen as it is.
     */
    private fun fetchUserProfile() {
        // Both non-null assertions throw if this runs before a login has set credentials that
        // carry an access token.
        val accessToken = credentials!!.accessToken
        // With the access token, call `userInfo` and get the profile from Auth0
        AuthenticationAPIClient(account)
            .userInfo(accessToken!!)
            .start(object : Callback<UserProfile, AuthenticationException> {
                override fun onFailure(exception: AuthenticationException) {

                }

                override fun onSuccess(payload: UserProfile) {
                    myPreferenceManager.saveProfile(Gson().toJson(payload), "SettingsAct")
                    profile = payload

                    val intent = Intent(this@SettingsActivity, LaunchActivity::class.java)
                    intent.putExtra("test", true)
                    startActivity(intent)
                    ActivityCompat.finishAffinity(this@SettingsActivity)
                }
            })
    }

    private fun openUserProfile(v: View?) {
        val intent = Intent(this@SettingsActivity, UserProfileActivity::class.java)
        startActivity(intent)
    }


    /**
     * Set only inside the login success callback. The access token is written to it under the key
     * token.
     */
    private var environmentPreferences: SharedPreferences? = null
}
