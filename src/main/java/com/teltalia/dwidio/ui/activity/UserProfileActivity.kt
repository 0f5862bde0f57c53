/*
 * Shows the signed-in user's profile and lets them edit name and email, change the picture, resend
 * the verification email, reset the password, sign out or delete the account. onCreate asks
 * userInfoViewModel for the profile and observes its profile and loading LiveData. Each profile
 * emission is stored in userInfo and then redrawn and cached by refreshUserInfo. Edits go to
 * profileViewModel, and showLoadingAndRefresh reloads the profile two seconds later, so the
 * observer sees the result and shows a success toast once through the profileChanged flag. A
 * picked image is copied into app storage as cacheFile, and imageSelected marks it as pending
 * until the update button uploads it.
 */
package com.teltalia.dwidio.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.core.net.toFile
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import auth.TokenResponse
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.bumptech.glide.Glide
import com.github.drjacky.imagepicker.ImagePicker
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.vuit.R
import dagger.android.AndroidInjection
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_user_profile.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.ui.loadImage
import app.ui.MyPreferenceManager

/**
 * Relies on BaseActivity for setupAppBar, which onCreate calls with the toolbar views.
 */
class UserProfileActivity : BaseActivity() {
    /**
     * AndroidInjection.inject in onCreate fills this, so neither lazy view model may be read
     * before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Set by initAuth0Account during onCreate; logout and sendPasswordReset both read it and need
     * that call to have run first.
     */
    private lateinit var account: Auth0
    private var credentials: TokenResponse? = null
    /**
     * Makes the resend button work once per activity instance, whatever the server reply.
     */
    private var verificationEmailSent = false
    /**
     * True after a successful pick and false after an upload or a failed or cancelled pick;
     * submitPendingImage reads it when the user saves.
     */
    private var imageSelected = false
    /**
     * Set when an update request is sent and cleared by the profile observer, so the success toast
     * appears once per change.
     */
    private var profileChanged = false

    /**
     * Latest profile from the observer; null means no profile, which refreshUserInfo draws as
     * signed out.
     */
    private var userInfo: UserInfoResponse? = null
    private lateinit var myPreferenceManager: MyPreferenceManager
    /**
     * Sends the update, upload, verification and delete requests; it is lazy so it is built only
     * after injection has supplied the factory.
     */
    private val profileViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java)
    }
    /**
     * Loads the profile and exposes the profile and profileLoading LiveData observed in onCreate.
     */
    private val userInfoViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }
    /**
     * Copy of the last picked image in filesDir; each pick writes a new timestamped file and
     * points this field at it.
     */
    private var cacheFile: File? = null

    /**
     * Last content URI picked; the update button refuses to upload while it is null.
     */
    private var mGalleryUri: Uri? = null
    /**
     * Yes calls deleteAccount and then starts logout straight away; this method does not wait for
     * a result of the deletion.
     */
    private fun showDeleteAccountDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Are you sure?")
        builder.setMessage("You are about to delete your account. This action cannot be undone. Are you sure you want to continue?")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ ->

                profileViewModel.deleteAccount()
                logout()

            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.cancel()
            }


        val alert = builder.create()
        alert.show()
    }

    /**
     * Yes sends only the fields whose text differs from the loaded profile, then uploads any
     * pending image.
     */
    private fun showProfileChangeDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Confirm")
        builder.setMessage("Are you sure want to change profile setting?").setCancelable(false)
            .setPositiveButton("Yes") { _, _ ->
                val body = HashMap<String, String>()


                // Comparison ignores case in the default locale, so a name "Ann" edited to "ann"
                // sends no update; with userInfo null the left side is null and any text counts as
                // changed.
                if (userInfo?.name?.lowercase(Locale.getDefault()) != uace_et_name.text.toString()
                        .lowercase(Locale.getDefault())
                ) {

                    body["name"] = uace_et_name.text.toString()
                    val updateNameJsonBody = JsonObject()
                    updateNameJsonBody.addProperty("newUsername", uace_et_name.text.toString())
                    // Request JSON is {"newUsername": <typed name>}; the email branch below uses
                    // the key newEmail.
                    profileViewModel.updateUserName(updateNameJsonBody)
                    profileChanged = true
                    // Called once per changed field, so changing both name and email schedules two
                    // delayed reloads.
                    showLoadingAndRefresh()
                }
                if (userInfo?.email?.lowercase(Locale.getDefault()) != uace_et_email.text.toString()
                        .lowercase(Locale.getDefault())
                ) {


                    body["email"] = uace_et_email.text.toString()
                    val updateEmailJsonBody = JsonObject()
                    updateEmailJsonBody.addProperty("newEmail", uace_et_email.text.toString())

                    profileViewModel.updateEmail(updateEmailJsonBody)
                    profileChanged = true
                    showLoadingAndRefresh()
                }





                // Runs after the text updates and uploads through the update button's click
                // handler, so both paths share one upload routine.
                submitPendingImage()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.cancel()
            }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Client id and domain come from string resources and must match the scheme used in logout.
     */
    private fun initAuth0Account() {
        val clientId = getString(R.string.com_auth0_client_id)
        val domain = getString(R.string.com_auth0_domain)
        account = Auth0(clientId, domain)
    }

    /**
     * Hides the keyboard only when an input method is taking text, using the focused view's window
     * token.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            imm.hideSoftInputFromWindow(
                this.currentFocus!!.windowToken,
                0
            )
        }
    }

    /**
     * Signs out through the browser with Auth0; on success it clears every stored session value
     * before moving to LaunchActivity.
     */
    private fun logout() {
        WebAuthProvider.logout(account)
            .withScheme(getString(R.string.com_auth0_scheme)).start(this, object : Callback<Void?, AuthenticationException> {
                override fun onSuccess(aVoid: Void?) {

                    // The token is overwritten with an empty string rather than removed from
                    // ENVIRONMENT_PREFERENCES_KEY.
                    this@UserProfileActivity.getSharedPreferences(
                        "ENVIRONMENT_PREFERENCES_KEY",
                        MODE_PRIVATE
                    )
                        ?.edit {
                            putString("token", "")
                        }
                    this@UserProfileActivity.credentials = null
                    this@UserProfileActivity.userInfo = null
                    myPreferenceManager.profile = null
                    myPreferenceManager.saveProfile(null, " MAINACT profileLoadComplete")
                    // The channel is reset to -1L both in saved storage and in the manager's
                    // in-memory field.
                    myPreferenceManager.saveChannel(-1L, "MainAct")

                    myPreferenceManager.channelId = -1L
                    // With userInfo now null this takes the else branch and shows the default
                    // login icon.
                    refreshUserInfo()

                    val loginIntent = Intent(this@UserProfileActivity, LaunchActivity::class.java)
                    loginIntent.putExtra("test", true)

                    this@UserProfileActivity.startActivity(loginIntent)

                    // Closes this activity and those below it in the task, so Back cannot return
                    // to the signed-out profile.
                    ActivityCompat.finishAffinity(this@UserProfileActivity)

                }

                // On failure nothing is cleared; the screen is redrawn from the current userInfo.
                override fun onFailure(exception: AuthenticationException) {
                    refreshUserInfo()
                }
            })
    }

    /**
     * The loader stays up until the profileLoading observer receives false; the Handler posts to
     * this thread's looper and runs the reload after 2000 ms.
     */
    private fun showLoadingAndRefresh() {
        uace_fl_loader.bringToFront()
        uace_fl_loader.show()
        Handler().postDelayed({
            userInfoViewModel.loadUserProfile()
        }, 2000)
    }

    /**
     * Returns without a request when the profile has no email; expectedType is passed to
     * resetPassword as the connection name.
     */
    private fun sendPasswordReset() {
        val expectedType = "vuit-username-password"

        val authenticationClient = AuthenticationAPIClient(account)
        val email = userInfo?.email ?: return
        authenticationClient
            .resetPassword(email, expectedType).start(object :
                Callback<Void?, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    Log.e(TAG, "onFailure: called ${error.getCode()}")
                    showSnackbar("Something went wrong while resetting password!")
                }

                override fun onSuccess(result: Void?) {
                    showSnackbar("Success! Check email for instructions on resetting your password")
                    Log.e(TAG, "onSuccess: called")
                }
            })
    }

    companion object {
        private const val TAG = "UserProfileActivity"
    }

    /**
     * Views use safe calls because the synthetic properties can be null when the layout lacks
     * them.
     */
    private fun setupClickListeners() {
        uace_fl_overlay?.visibility = GONE
        uace_btn_save?.setOnClickListener {
            hideKeyboard()
            showProfileChangeDialog()

        }
        uace_btn_signout?.setOnClickListener {

            logout()
        }

        uace_btn_cancel?.setOnClickListener {
            finish()
        }
        uace_btn_delete_account?.setOnClickListener {


            showDeleteAccountDialog()

        }
        uace_btn_resend_email?.setOnClickListener {
            // The label changes at once, before any reply to the request arrives.
            if (!verificationEmailSent) {
                verificationEmailSent = true
                profileViewModel.resendVerificationEmail()
                tv_verify_email_sent.text = "Verification email sent"
                uace_btn_resend_email.visibility = GONE
            }
        }
        uace_btn_upload_image?.setOnClickListener {
            // Gallery only, cropped to an oval and limited to PNG and JPEG types; the result
            // arrives in galleryLauncher.
            val builder = ImagePicker.with(this).crop().galleryOnly().cropOval()

            // Launch intent
            galleryLauncher.launch(
                builder.galleryMimeTypes(
                    arrayOf("image/png", "image/jpg", "image/jpeg")
                ).createIntent()
            )
        }
        uace_btn_update_image?.setOnClickListener {
            // The upload needs a URI chosen by the gallery picker; it sends the copy of the picked
            // content that the pick made in app storage.
            if (mGalleryUri != null) {

                Log.e(TAG, "setupClickListener:mGalleryUri " + cacheFile + " ")
                // When no copy was made, cacheFile is null and the click does nothing, with no
                // toast.
                cacheFile?.let { file ->


                    val requestBody: MultipartBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("name", "profileImage")
                        .addFormDataPart("profileImage", file.name, file.asRequestBody("image/png".toMediaType()))
                        .build()
                    profileViewModel.saveProfileImage(requestBody)
                    // Cleared so a later save does not upload the same image again.
                    imageSelected = false
                    profileChanged = true
                    showLoadingAndRefresh()
                }

            } else {
                Toast.makeText(this, "Something went wrong while updating Profile Picture", Toast.LENGTH_SHORT).show()

            }



        }
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {

                // The URI is kept for the update button's null check; the preview is loaded from
                // it at once.
                mGalleryUri = result.data?.data!!

                ivProfileLogin.loadImage(mGalleryUri!!, false)
                imageSelected = true

                // If the stream cannot be opened, no copy is made and cacheFile keeps its previous
                // value.
                val inputStream: InputStream? = contentResolver.openInputStream(mGalleryUri ?: Uri.EMPTY)
                Log.e(TAG, "onActivityResult: inputStream:" + inputStream)

                // The picked image is copied into app storage in 4 KB chunks under a timestamped
                // name, so each pick makes a new file. The upload sends that copy.
                inputStream?.use { input ->
                    cacheFile = File(filesDir, System.currentTimeMillis().toString() + "_cacheFileAppeal.jpg")
                    FileOutputStream(cacheFile).use { output ->
                        val buffer = ByteArray(4 * 1024) // or other buffer size
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                        }
                        output.flush()
                    }
                }

                cacheFile?.let {
                    Log.e(TAG, "onActivityResult: files: " + cacheFile?.absolutePath)
                } ?: Log.e(TAG, "onActivityResult: files: is null  ")


            } else {
                // Any result other than RESULT_OK, such as a cancel (0), goes here.
                onUploadResult(result)
            }
        }

    /**
     * Clears imageSelected even when an earlier pick was still pending, then shows a toast chosen
     * by result code.
     */
    private fun onUploadResult(result: ActivityResult) {
        imageSelected = false
        when (result.resultCode) {
            // error result of the image picker
            64 -> {
                Toast.makeText(this, ImagePicker.getError(result.data), Toast.LENGTH_SHORT).show()
            }

            else -> {
                // Any code other than 64 is reported as a cancel.
                Toast.makeText(this, "Upload Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Anchored on the root layout so it shows above the form.
     */
    private fun showSnackbar(message: String) {
        Snackbar.make(uaca_constraintlayout, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Goes through performClick so a pending image is sent exactly as a manual update would send
     * it.
     */
    private fun submitPendingImage() {

        if (imageSelected) {
            uace_btn_update_image.performClick()
        }
    }

    /**
     * Caches the profile as JSON, then sets controls by login provider and email verification. The
     * provider is found by substring in userId, so an id containing "Google" in any case sets
     * hasGoogleLogin.
     */
    private fun refreshUserInfo() {

        if (userInfo != null) {

            // Uses a new MyPreferenceManager instance rather than the field, with the profile
            // serialized by Gson.
            MyPreferenceManager(this).saveProfile(Gson().toJson(userInfo, UserInfoResponse::class.java), " User Prof profileLoadComplete")


            Log.e(TAG, "updateUI:cachedUserProfile-->" + userInfo?.userId + " ")
            val hasGoogleLogin = userInfo?.userId?.lowercase(Locale.getDefault())?.contains("google") == true
            val hasTwitterLogin = userInfo?.userId?.lowercase(Locale.getDefault())?.contains("twitter") == true
            // Google and Twitter accounts lose the upload, save and cancel buttons.
            if (hasGoogleLogin || hasTwitterLogin) {
                Log.e(TAG, "updateUI: has Google")
                uace_btn_upload_image?.visibility = GONE
                uace_btn_save?.visibility = GONE

                uace_btn_cancel?.visibility = GONE
            } else {
                uace_btn_upload_image?.visibility = VISIBLE
            }
            // Only verified emails get a working reset button at full opacity; otherwise the
            // listener is removed and the button is dimmed to 0.5.
            if (userInfo?.emailVerified == true) {
                uace_btn_reset_passwrord.alpha = 1F
                uace_btn_reset_passwrord?.setOnClickListener {

                    sendPasswordReset()
                }
                tv_verify_email.visibility = GONE
                uace_btn_resend_email.visibility = GONE
                tv_verify_email_sent.visibility = VISIBLE
                tv_verify_email_sent.text = "Email is verified"
                tv_verify_email_sent.setTextColor(resources.getColor(R.color.accent_green_80))
                tv_verify_email_sent.setOnClickListener(null)
            } else {
                uace_btn_reset_passwrord.setOnClickListener(null)
                uace_btn_reset_passwrord.alpha = 0.5F
                tv_verify_email_sent.text = resources.getString(R.string.stre_email_not_verified)
                tv_verify_email_sent.setTextColor(resources.getColor(R.color.red))
                tv_verify_email_sent.visibility = VISIBLE
                uace_btn_resend_email.visibility = VISIBLE
            }
            // Twitter accounts also hide the email field, its header and all verification views.
            if (hasTwitterLogin) {

                uace_et_email.isEnabled = false
                uace_et_name.isEnabled = false
                uace_et_layout_email.visibility = GONE
                uace_btn_resend_email.visibility = GONE
                input_header.visibility = GONE
                uace_btn_reset_passwrord.visibility = GONE

                tv_verify_email_sent.visibility = GONE

                tv_verify_email.visibility = GONE
            }

            // Google accounts keep the email field visible but disabled, unlike Twitter.
            if (hasGoogleLogin) {

                uace_et_email.isEnabled = false
                uace_et_name.isEnabled = false
                tv_verify_email_sent.visibility = GONE
                tv_verify_email.visibility = GONE
                uace_btn_reset_passwrord.visibility = GONE
                input_header.visibility = GONE
                uace_btn_resend_email.visibility = GONE
            }

            uace_et_email?.setText(userInfo?.email.toString())
            uace_et_name?.setText(userInfo?.name.toString())

            txtUserName?.visibility = GONE
            // Skipped after destruction because Glide rejects loads for a destroyed activity; the
            // login icon is the placeholder and the error image.
            if (!isDestroyed) Glide.with(this)
                .load(
                    userInfo?.picture
                )
                .circleCrop()
                .error(Glide.with(this).load(R.drawable.icon_login_active))
                .placeholder(R.drawable.icon_login_active)
                .into(ivProfileLogin)
        } else {
            // Signed-out state: default icon and no name label.
            ivProfileLogin?.setImageResource(R.drawable.icon_login)
            txtUserName?.visibility = GONE
        }
    }

    /**
     * Handles request code 500 with the same copy into filesDir as galleryLauncher. It also looks
     * up the MediaStore DATA path, which is only logged.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 500 && resultCode == RESULT_OK) {

            mGalleryUri = data?.data!!
            ivProfileLogin.loadImage(mGalleryUri!!, false)

            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(
                mGalleryUri ?: Uri.EMPTY,
                projection, null, null, null
            )
            cursor?.moveToFirst()
            val columnIndex = cursor?.getColumnIndex(
                projection[0]
            )
            val picturePath = if (columnIndex != null) cursor?.getString(columnIndex) else null
            cursor?.close()
            Log.e(TAG, "onActivityResult: picturePath:" + picturePath)

            val inputStream: InputStream? = contentResolver.openInputStream(data.data!!)
            Log.e(TAG, "onActivityResult: inputStream:" + inputStream)

            inputStream?.use { input ->
                cacheFile = File(filesDir, System.currentTimeMillis().toString() + "_cacheFileAppeal.jpg")
                FileOutputStream(cacheFile).use { output ->
                    val buffer = ByteArray(4 * 1024) // or other buffer size
                    var read: Int
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
            }

            cacheFile?.let {
                Log.e(TAG, "onActivityResult: files: " + cacheFile?.absolutePath)
            } ?: Log.e(TAG, "onActivityResult: files: is null  ")

            // Set only after the copy, unlike galleryLauncher, which sets it before copying.
            imageSelected = true
        }
    }

    /**
     * Injection comes before super.onCreate and before the lazy view models; the layout is set
     * before any synthetic view is used, and the Auth0 account before listeners can call logout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        myPreferenceManager = MyPreferenceManager(this)
        setContentView(R.layout.activity_user_profile)

        setupAppBar(appbar, false, this, app_logo)
        initAuth0Account()
        setupClickListeners()
        // Loading starts before the observers are added; LiveData hands its latest value to an
        // observer once it becomes active, so no emission is missed.
        userInfoViewModel.loadUserProfile()
        userInfoViewModel.profileLoading.observe(this, Observer { isLoading ->
            Log.e(
                TAG,
                "onCreate: called -->$isLoading"
            )

            if (isLoading) {
                uace_fl_loader.bringToFront()
                uace_fl_loader.show()
            } else {
                uace_fl_loader.hide()
            }

        })
        // userInfo is replaced on every emission, but a profile with an empty name leaves the
        // screen as it was.
        userInfoViewModel.profile.observe(this, Observer { userInfoResponse: UserInfoResponse? ->

            Log.e(TAG, "onCreate: called $userInfoResponse")
            userInfo = userInfoResponse
            if (profileChanged) {
                profileChanged = false
                Toast.makeText(this,
                    "Profile updated successfully",
                    Toast.LENGTH_SHORT).show()
            }
            if (userInfo!!.name.isNullOrEmpty()) {
                // no user info
            } else {
                refreshUserInfo()
            }

        })
    }


}
