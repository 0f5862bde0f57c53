/*
 * Runs the splash screen that decides how the app is entered. It checks the network, Google Play
 * services and location permission, passes each outcome to LaunchViewModel and waits for that view
 * model's launch event. On that event checkLogin reads the stored credentials and times from
 * MyPreferenceManager, then either opens MainActivity directly or starts a browser login. A
 * successful login stores the new credentials and loads the user profile through MainViewModel,
 * and the saved profile then opens MainActivity. Permission, settings and Play services prompts
 * report back through request codes, and views are looked up through a small cache.
 */
package com.teltalia.dwidio.ui.activity

import com.auth0.android.Auth0
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.auth0.android.result.Credentials
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.vuit.R
import com.auth0.android.authentication.AuthenticationException
import dagger.android.AndroidInjection
import java.io.File
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ui.MyPreferenceManager
import app.main.LaunchViewModel
import app.main.MainViewModel

class LaunchActivity : AppCompatActivity() {

    /**
     * Set in onStop and cleared in onResume, so the permission check runs again only when the
     * screen comes back after being hidden, such as after the app settings page, and not on the
     * first resume.
     */
    private var wasStopped: Boolean = false
    private lateinit var myPreferenceManager: MyPreferenceManager
    /**
     * Holds the credentials parsed from preferences in checkLogin or returned by a successful
     * login; verifyAccessToken reads it.
     */
    private var credentials: Credentials? = null
    /**
     * Built in onCreate from the client id and domain string resources; startAuth0Login uses it.
     */
    private lateinit var account: Auth0
    /**
     * Maps view ids to views found by findViewCached; a lookup that finds nothing is not stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Each call asks a provider owned by this activity, so repeated calls return the same view
     * model instance while the activity lives.
     */
    private fun getProfileViewModel(): MainViewModel =
        ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]

    private fun getLocationViewModel(): LaunchViewModel =
        ViewModelProvider(this, viewModelFactory)[LaunchViewModel::class.java]

    @Inject
    lateinit var networkManager: NetworkManager

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var prefStorage: PreferenceStorage

    /**
     * If fine location is already granted, the result goes to the view model at once; otherwise
     * the system prompt is shown and its answer arrives in onRequestPermissionsResult under
     * REQUEST_LOCATION_PERMISSION.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            getLocationViewModel().onLocationPermissionResult(true)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_LOCATION_PERMISSION -> {
                // Only the first result is read, because only fine location is requested; an empty
                // array, as from an interrupted prompt, falls to the denied branch.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    getLocationViewModel().onLocationPermissionResult(
                        grantResults.isNotEmpty()
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    )
                } else {
                    // On API 23+, no rationale after a denial means the system will not prompt
                    // again, so the only way on is the app details page. Its return is handled as
                    // LOCATION_PERMISSION_SETTING_RESULT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {

                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Change Permissions in Settings")
                        builder.setMessage("Click SETTINGS to Manually Set\nPermissions to use Viewly")
                            .setCancelable(false)
                            .setPositiveButton("SETTINGS") { _, _ ->
                                //  Open the specific App Info page:
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                // The package scheme with this app's package name opens this app's
                                // own details page.
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivityForResult(
                                    intent,
                                    LOCATION_PERMISSION_SETTING_RESULT
                                )

                            }


                        val alert = builder.create()
                        alert.show()

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                        // Reached when the system can still prompt. RETRY starts this activity
                        // again with CLEAR_TOP and NEW_TASK, so onCreate reruns the whole launch
                        // check; EXIT finishes the screen.
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Permission Request")
                        builder.setMessage("Click RETRY to Set Permissions to Allow\n\nClick EXIT to the Close App")
                            .setCancelable(false)
                            .setPositiveButton("RETRY") { _, _ ->
                                val intent =
                                    Intent(this, LaunchActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)

                            }
                            .setNegativeButton("EXIT") { dialog, _ ->
                                finish()
                                dialog.cancel()
                            }

                        val alert = builder.create()
                        alert.show()

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so networkManager, viewModelFactory and
        // prefStorage are set before any later step uses them.
        AndroidInjection.inject(this)

        myPreferenceManager = MyPreferenceManager(this)
        account = Auth0(
            getString(R.string.com_auth0_client_id),
            getString(R.string.com_auth0_domain)
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

            // Each launch resets the six-hour timestamp to 0 and deletes the contents folder under
            // filesDir. The delete runs in the background and is not awaited.
            clearEpgData()
        Glide.with(this)
            .load(getString(R.string.splash_logo_url))
            .into(findViewCached(R.id.splashLogo) as ImageView)

        (findViewCached(R.id.splashCopyright) as AppCompatTextView).text =
            getString(R.string.splash_copyright, Calendar.getInstance().get(Calendar.YEAR).toString())

        Log.e(
            "LaunchActivity",
            "onCreate: smallest width :: ${resources.configuration.smallestScreenWidthDp}"
        )

        Log.d("LocationLog", "LaunchActivity:onCreate: attempt resolution? ${getLocationViewModel().attemptLocationSettingsResolutionSetting.value}")
        // The launch-ready flag drives the progress bar, and each error message shows or hides the
        // error panel and retry button.
        getLocationViewModel().getLaunchReady().observe(this) { onLoadingChanged(it) }
        getLocationViewModel().getErrorMessage().observe(this) { showLocationError(it) }
        Log.d("LocationLog", "LaunchActivity: start observing location")
        // getContentIfNotHandled gives null once the content has been taken, so only a fresh event
        // starts checkLogin.
        getLocationViewModel().getLaunchEvents().observe(this) {
            if (it.getContentIfNotHandled() != null) {
                checkLogin()
                AppLog.DEBUG("LaunchActivity: started MainActivity... finishing",
                    "LocationLog")
            }
        }
        // A resolvable location-settings exception opens the system dialog, whose answer returns
        // in onActivityResult as LOCATION_SETTINGS_RESULT. If the intent cannot be sent, the
        // setting is reported as refused.
        getLocationViewModel().getResolvableExceptions().observe(this) {
            Log.d("location", "LaunchActivity: exception event")
            try {
                it.startResolutionForResult(this, LOCATION_SETTINGS_RESULT)
            } catch (e: IntentSender.SendIntentException) {
                getLocationViewModel().onLocationSettingResult(false)
            }
        }

        getProfileViewModel().profileLoading.observe(this) {
            showProgress(it)
        }

        // A loaded profile is written to preferences as JSON, then MainActivity opens, which ends
        // the login path begun in verifyAccessToken.
        getProfileViewModel().profile.observe(this) {


            Log.e("LaunchActivity", "onCreate: profileLoadComplete -->$it")

            MyPreferenceManager(this).setUserProfile(
                Gson().toJson(it, UserInfoResponse::class.java),
                " Launch profileLoadComplete"
            )

            openMainActivity()
        }

        (findViewCached(R.id.retryButton) as MaterialButton).setOnClickListener {
            // Retry resets the location state in the view model, then reruns the network, Play
            // services and permission checks.
            getLocationViewModel().retryLocation()
            Log.d("location", "LaunchActivity:onCreate: attempt resolution? ${getLocationViewModel().attemptLocationSettingsResolutionSetting.value}")
            startLaunch()
        }

        startLaunch()
    }

    private fun onLoadingChanged(visible: Boolean) {
        (findViewCached(R.id.progressBar) as ProgressBar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A blank message hides both the error panel and the retry button; any other text shows both.
     */
    private fun showLocationError(msg: String) {
        Log.d("LocationLog", "LaunchActivity: error msg: $msg")
        val errorText = (findViewCached(R.id.errorText) as MaterialTextView)
        errorText.text = msg
        (findViewCached(R.id.errorLayout) as LinearLayout).visibility = if (msg.isNotBlank()) View.VISIBLE else View.GONE
        (findViewCached(R.id.retryButton) as MaterialButton).visibility = if (msg.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Decides from stored data whether to log in. If the credentials JSON is missing, or either
     * time is stored as -1, MainActivity opens without a login. When both times exist, the browser
     * login runs in either branch of the time comparison.
     */
    private fun checkLogin() {

        if (myPreferenceManager.getCredentialsJson() != null) {
            val gson = Gson()

            credentials = gson.fromJson(myPreferenceManager.getCredentialsJson(), Credentials::class.java)
            // checking if expiry is present or not
            if (myPreferenceManager.getExpireTime() != -1L) {
                if (myPreferenceManager.getInsertedTime() != -1L) {
                    val currentTime = System.currentTimeMillis()
                    val expireTime = myPreferenceManager.getExpireTime()
                    val insertedTime = myPreferenceManager.getInsertedTime()
                    Log.e("LaunchActivity", "checkLogin: currentTime:$currentTime")
                    Log.e("LaunchActivity", "checkLogin: expireTime:$expireTime")
                    Log.e("LaunchActivity", "checkLogin: insertedTime:$insertedTime")
                    Log.e("LaunchActivity", "checkLogin: credentials:${credentials?.accessToken != null}")
                    // Example: with insertedTime 1000, expireTime 5000 and a current time of 3000
                    // the first branch runs; at 6000 the second branch runs.
                    if (insertedTime <= currentTime && currentTime <= expireTime) {
// token is valid
                        startAuth0Login()
                    } else {
                        //token is invalid
                        startAuth0Login()
                    }
                } else {
                    // inserted time is absent
                    openMainActivity()
                }
            } else {
                // expire time is absent
                openMainActivity()
            }
        } else {
            // credentials are absent
            openMainActivity()
        }
    }

    private fun startAuth0Login() {

        // Opens the hosted login in a browser, returning through the app's callback scheme. The
        // offline_access scope asks for a refresh token, and the audience is the management API on
        // the same domain.
        WebAuthProvider.login(account)
            .withScheme(getString(R.string.com_auth0_scheme))
            .withScope("openid profile email email_verified offline_access read:current_user update:current_user_metadata delete:current_user")
            .withAudience("https://${getString(R.string.com_auth0_domain)}/api/v2/")
            .start(this, object : Callback<Credentials, AuthenticationException> {

                // Any login failure wipes the stored credentials, profile and session and resets
                // both times to -1, so the next checkLogin goes straight to MainActivity; the user
                // still enters the app now.
                override fun onFailure(exception: AuthenticationException) {
                    myPreferenceManager.setCredentialsJson(null)
                    myPreferenceManager.setUserProfile(null, "launcher")
                    myPreferenceManager.setSessionData(null)
                    myPreferenceManager.setExpireTime(-1L, "MainAct")
                    myPreferenceManager.setInsertedTime(-1L)
                    openMainActivity()
                }

                override fun onSuccess(credential: Credentials) {

                    credentials = credential

                    // Saves the new credentials with the insert time set to now and the expiry set
                    // 84600 past that same millisecond clock; checkLogin compares these values on
                    // the next launch.
                    myPreferenceManager.setCredentialsJson(Gson().toJson(credentials))
                    myPreferenceManager.setInsertedTime(System.currentTimeMillis())
                    myPreferenceManager.setExpireTime(System.currentTimeMillis() + 84600, "AujtAct")
                    verifyAccessToken()
                }
            })
    }

    /**
     * The profile loads only when an access token is present, and the profile observer in onCreate
     * then saves it and opens MainActivity. Without a token MainActivity opens directly.
     */
    private fun verifyAccessToken() {
        if (credentials != null && credentials?.accessToken != null) {
            credentials?.let {

                Log.e("LaunchActivity", "checkLogin: accessToken ->$it")

                it.accessToken

                getProfileViewModel().loadUserProfile()
            }
        } else {
            openMainActivity()
        }
    }

    private fun clearEpgData() {
        prefStorage.set6HourTimeStamp(0L)
        // GlobalScope ties the deletion to no lifecycle, so it keeps running after this activity
        // finishes; any exception is only printed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dir = File(filesDir, "contents")
                if (dir.exists()) dir.deleteRecursively()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Finishing here keeps the splash screen off the back stack, so pressing back from
     * MainActivity does not return to it.
     */
    private fun openMainActivity() {
        startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
        finish()
    }

    private fun startLaunch() {
        //Start running validation to go into the app
        //First start by checking the network connectivity
        Log.d("location", "starting launch")
        // Without a network the launch stops here. The indefinite snackbar's Try again reruns this
        // whole method, so the checks start over.
        if (!networkManager.connected()) {
            val snackbar = Snackbar.make(
                findViewCached(R.id.splashRoot) as ConstraintLayout,
                "Network unavailable",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("Try again") {
                startLaunch()
                snackbar.dismiss()
            }
            snackbar.show()
            return
        }

        val status: Int = GoogleApiAvailability

            .getInstance()
            .isGooglePlayServicesAvailable(this)
        // When Play services are not available, the library's error dialog is shown if one is
        // returned. Its outcome comes back under GOOGLE_PLAY_SERVICE_RESULT, where availability is
        // checked again.
        if (status == ConnectionResult.SUCCESS) {
            getLocationViewModel().onGoogleConnectionResult(true)
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, status,
                GOOGLE_PLAY_SERVICE_RESULT
            )?.show()
        }

        // The permission check runs whatever the Play services result was, so the view model
        // receives both answers separately.
        requestLocationPermission()
    }

    /**
     * This progress bar is also set by onLoadingChanged, so whichever of the two observers fires
     * last decides whether it shows; bringToFront keeps it above its siblings.
     */
    private fun showProgress(show: Boolean) {
        Log.e("LaunchActivity", "onCreate: called -->$show")

        if (show) {
            (findViewCached(R.id.progressBar) as ProgressBar).bringToFront()
            (findViewCached(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.progressBar) as ProgressBar).visibility = View.GONE
        }
    }


    /**
     * Each result is turned into a boolean for the view model. For Play services, availability is
     * queried again rather than read from resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("location", "LaunchActivity: onActivityResult")
        when (requestCode) {
            LOCATION_SETTINGS_RESULT -> {
                getLocationViewModel().onLocationSettingResult(resultCode == Activity.RESULT_OK)
            }
            LOCATION_PERMISSION_SETTING_RESULT -> {
                getLocationViewModel().onLocationPermissionResult(resultCode == Activity.RESULT_OK)
            }
            GOOGLE_PLAY_SERVICE_RESULT -> {
                getLocationViewModel().onGoogleConnectionResult(
                    GoogleApiAvailability
                        .getInstance()
                        .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Rechecking after a stop picks up a permission granted in system settings while this screen
     * was hidden.
     */
    override fun onResume() {
        super.onResume()
        if (wasStopped) {
            wasStopped = false
            requestLocationPermission()
        }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    /**
     * A view is searched for once and then served from the map; an id that finds nothing returns
     * null and is searched again on each call.
     */
    private fun findViewCached(viewToFind: Int): View? =
        viewCache[viewToFind] ?: findViewById<View>(viewToFind).also {
            if (it != null) viewCache[viewToFind] = it
        }

    /**
     * Request codes that route results in onRequestPermissionsResult and onActivityResult; the
     * when blocks rely on them being distinct.
     */
    companion object {
        private const val LOCATION_SETTINGS_RESULT = 4044
        private const val LOCATION_PERMISSION_SETTING_RESULT = 1055
        private const val REQUEST_LOCATION_PERMISSION = 3033
        private const val GOOGLE_PLAY_SERVICE_RESULT = 5055
    }
}
