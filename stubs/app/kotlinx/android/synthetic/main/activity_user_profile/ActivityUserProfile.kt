// Stand-in for Kotlin Android Extensions' synthetic views of activity_user_profile.xml
package kotlinx.android.synthetic.main.activity_user_profile

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.teltalia.vuit.R

/**
 * Every property here calls findViewById on each access. Kotlin Android Extensions instead caches
 * each view per activity after its first lookup.
 */
val Activity.uaca_constraintlayout: ConstraintLayout get() = findViewById(R.id.uaca_constraintlayout)

val Activity.appbar: FrameLayout get() = findViewById(R.id.appbar)

val Activity.app_logo: ImageView get() = findViewById(R.id.app_logo)

val Activity.txtUserName: TextView get() = findViewById(R.id.txtUserName)

val Activity.ivProfileLogin: ImageView get() = findViewById(R.id.ivProfileLogin)

val Activity.uace_btn_upload_image: Button get() = findViewById(R.id.uace_btn_upload_image)

val Activity.uace_btn_update_image: Button get() = findViewById(R.id.uace_btn_update_image)

val Activity.input_header: TextView get() = findViewById(R.id.input_header)

val Activity.uace_et_name: EditText get() = findViewById(R.id.uace_et_name)

val Activity.uace_et_layout_email: TextInputLayout get() = findViewById(R.id.uace_et_layout_email)

val Activity.uace_et_email: TextInputEditText get() = findViewById(R.id.uace_et_email)

val Activity.tv_verify_email: TextView get() = findViewById(R.id.tv_verify_email)

val Activity.tv_verify_email_sent: TextView get() = findViewById(R.id.tv_verify_email_sent)

val Activity.uace_btn_resend_email: Button get() = findViewById(R.id.uace_btn_resend_email)

val Activity.uace_btn_reset_passwrord: Button get() = findViewById(R.id.uace_btn_reset_passwrord)

val Activity.uace_btn_save: Button get() = findViewById(R.id.uace_btn_save)

val Activity.uace_btn_cancel: Button get() = findViewById(R.id.uace_btn_cancel)

val Activity.uace_btn_signout: Button get() = findViewById(R.id.uace_btn_signout)

val Activity.uace_btn_delete_account: Button get() = findViewById(R.id.uace_btn_delete_account)

val Activity.uace_fl_overlay: FrameLayout get() = findViewById(R.id.uace_fl_overlay)

val Activity.uace_fl_loader: ContentLoadingProgressBar get() = findViewById(R.id.uace_fl_loader)
