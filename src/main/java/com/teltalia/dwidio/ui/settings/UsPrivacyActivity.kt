/*
 * Shows the California opt-out page in a WebView next to a switch bound to the view model's
 * privacyOptOut LiveData. Observed values set the switch, and user toggles are written back
 * through setUsPrivacyOptOut.
 */
package com.teltalia.dwidio.ui.settings

import android.os.Bundle
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.teltalia.dwidio.ui.activity.BaseActivity
import com.teltalia.vuit.R
import dagger.android.AndroidInjection
import app.localconnect.MarketSettingsViewModel
import javax.inject.Inject

class UsPrivacyActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val privacyViewModel: MarketSettingsViewModel by lazy { ViewModelProvider(this, viewModelFactory)[MarketSettingsViewModel::class.java] }

    /**
     * Lazy because getString needs the activity's resources, which are only reachable once the
     * activity is created.
     */
    private val optOutUrl: String by lazy { getString(R.string.ca_opt_out_url) }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_us_privacy)

        val appbar: FrameLayout = findViewById(R.id.appbar)
        setupAppBar(appbar, true, this, findViewById<ImageView>(R.id.userImage))

        findViewById<WebView>(R.id.privacyWebView).loadUrl(optOutUrl)

        // By the time LiveData delivers in onStart, the checked listener is attached. So an
        // observed value that differs from the switch's state also calls onPrivacyToggled with
        // that value.
        privacyViewModel.privacyOptOut.observe(this) { this@UsPrivacyActivity.updateSwitch(it) }

        findViewById<SwitchMaterial>(R.id.privacySwitch).apply {
            setOnCheckedChangeListener(this@UsPrivacyActivity::onPrivacyToggled)
        }
    }

    /**
     * Looked up as SwitchCompat although onCreate uses SwitchMaterial. SwitchMaterial extends
     * SwitchCompat, so both lookups return the same view.
     */
    private fun updateSwitch(enabled: Boolean) {
        findViewById<SwitchCompat>(R.id.privacySwitch).apply {
            isChecked = enabled
        }
    }

    private fun onPrivacyToggled(button: CompoundButton, isChecked: Boolean) {
        privacyViewModel.setUsPrivacyOptOut(isChecked)
    }
}
