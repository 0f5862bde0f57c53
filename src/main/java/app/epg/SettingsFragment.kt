/*
 * Drives the settings screen: links to terms and privacy pages, a contact-us email, the app
 * version and market, a local-connect entry, and a demo section whose visibility follows a
 * view-model flag. bindViews wires each click either to starting an activity or to a call on one
 * of two view models. It also observes their LiveData, so results return through callbacks: a
 * market event opens an email chooser, dialog events open the location or environment dialog, and
 * the demo flag shows or hides the demo controls. Both view models come from the injected factory,
 * so injection in onAttach must come before onViewCreated.
 */
package app.epg

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.localconnect.DemoSettingsViewModel
import app.localconnect.EnvironmentSettingDialogFragment
import app.localconnect.MarketSettingsViewModel
import app.localconnect.LocationSettingDialogFragment
import app.ui.MyPreferenceManager
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCaseResults
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.util.getVersionName
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.settings.LocalConnectActivity
import com.teltalia.dwidio.ui.settings.WebLinkActivity
import com.teltalia.vuit.R
import dagger.android.support.AndroidSupportInjection

class SettingsFragment : Fragment() {

    /**
     * Read from the arguments bundle in onCreate; each stays null when there is no bundle or no
     * such key.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Must be set before either view model is first read in bindViews, or the lateinit read
     * throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Maps view ids to views found under the root. Only getViewById fills it, and onDestroyView
     * empties it, so no entry outlives its view.
     */
    @JvmField
    var viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Null until onCreate creates it from the context.
     */
    private var localStore: MyPreferenceManager? = null


    /**
     * Both view models are scoped to this fragment and built from viewModelFactory on first read.
     */
    private val settingsViewModelLazy = lazy {
        ViewModelProvider(this, viewModelFactory).get(MarketSettingsViewModel::class.java)
    }
    private val demoViewModelLazy = lazy {
        ViewModelProvider(this, viewModelFactory).get(DemoSettingsViewModel  ::class.java)
    }

    /**
     * Every lookup result is used without a null check, so the layout must contain all twelve ids.
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and do not
     * pile up when it is recreated.
     */
    private fun bindViews(view: View) {
        val contactUs = view.findViewById<AppCompatTextView>(R.id.contactUs)
        val terms = view.findViewById<AppCompatTextView>(R.id.terms)
        val privacy = view.findViewById<AppCompatTextView>(R.id.privacy)
        val caPrivacy = view.findViewById<AppCompatTextView>(R.id.caPrivacy)
        val caOptOut = view.findViewById<AppCompatTextView>(R.id.caOptOut)
        val market = view.findViewById<AppCompatTextView>(R.id.market)
        val version = view.findViewById<AppCompatTextView>(R.id.version)
        val localConnect = view.findViewById<View>(R.id.localConnect)
        val chooseLocation = view.findViewById<AppCompatTextView>(R.id.chooseLocation)
        val chooseEnvironment = view.findViewById<AppCompatTextView>(R.id.chooseEnvironment)
        val resetRecents = view.findViewById<AppCompatTextView>(R.id.resetRecents)
        val close = view.findViewById<AppCompatTextView>(R.id.closeDemoSettingsButton)

        contactUs.setOnClickListener(::onContactUsClick)

        terms.setOnClickListener(::openTerms)
        privacy.setOnClickListener(::openPrivacy)
        caPrivacy.setOnClickListener(::openCaPrivacy)
        caOptOut.setOnClickListener(::openCaOptOut)

        localConnect.setOnClickListener(::openLocalConnect)

        version.text = "Version: ${requireContext().getVersionName()}"

        chooseLocation.setOnClickListener(::onChooseLocation)
        chooseEnvironment.setOnClickListener(::onChooseEnvironment)
        resetRecents.setOnClickListener(::onResetRecents)
        close.setOnClickListener(::onCloseDemoClick)
        // Each tap on the version text is reported to the demo view model; only the
        // shouldShowDemoSettings observer below changes what is shown.
        version.setOnClickListener(::onVersionClick)

        // A new environment result triggers loadMarkets, and any error sends the user to
        // LaunchActivity through onLocationError.
        getSettingsViewModel().results.observe(viewLifecycleOwner, ::onEnvironmentChanged)
        getSettingsViewModel().errors.observe(viewLifecycleOwner, ::onLocationError)
        getSettingsViewModel().marketName.observe(viewLifecycleOwner) { marketName ->
            showMarket(market, marketName)
        }
        // market emits single-use events, so the email flow runs once per request even if a value
        // is delivered again.
        getSettingsViewModel().market.observe(viewLifecycleOwner, ::onContactRequested)


        // The four demo controls are passed in directly, while the container and label are found
        // through getViewById.
        getDemoViewModel().shouldShowDemoSettings.observe(viewLifecycleOwner) { shouldShow ->
            updateSettingsVisibility(
                chooseLocation, chooseEnvironment, resetRecents, close, shouldShow
            )
        }
        getDemoViewModel().locationDialogEvent.observe(viewLifecycleOwner, ::showLocationDialog)
        getDemoViewModel().environmentDialogEvent.observe(viewLifecycleOwner, ::showEnvironmentDialog)
        getDemoViewModel().resetRecentsResult.observe(viewLifecycleOwner, ::showResendToast)
    }

    /**
     * Passes the URL to WebLinkActivity under a fixed extra key.
     */
    private fun openWebLink(url: String) {
        val intent = Intent(requireContext(), WebLinkActivity::class.java)
        intent.putExtra("com.teltalia.dwidio.ui.settings.extraWebUrl", url)
        startActivity(intent)
    }

    /**
     * Injection runs before super.onAttach, so viewModelFactory is ready before any view-model
     * read.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * requireContext is valid here because onCreate follows onAttach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localStore = MyPreferenceManager(requireContext())
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

    }






    private fun getDemoViewModel(): DemoSettingsViewModel {
        return demoViewModelLazy.value
    }

    private fun getSettingsViewModel(): MarketSettingsViewModel {
        return settingsViewModelLazy.value
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Checks the cache first, then searches the fragment's root view. A miss, or a missing root,
     * returns null and is not cached, so later calls search again. For example, the first call for
     * demoLabel searches and stores the view, and the second returns the stored one.
     */
    fun getViewById(resId: Int): View? {
        var view: View? = viewCache[resId]
        if (view == null) {
            val parent: View? = getView()
            if (parent == null) {
                view = null
            } else {
                view = parent.findViewById(resId)
                if (view != null) {
                    viewCache.put(resId, view)
                }
            }
        }
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    /**
     * A new view fills the cache again on demand.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    /**
     * The market comes back through the market observer, which calls onContactRequested.
     */
    private fun onContactUsClick(view: View) {
        getSettingsViewModel().updateMarket()
    }

    private fun onCloseDemoClick(view: View) {
        getDemoViewModel().hideDemoSettings()
    }

    private fun onVersionClick(view: View) {
        getDemoViewModel().registerTap()
    }

    /**
     * Any new environment result reloads the market list; the result's contents are not read.
     */
    private fun onEnvironmentChanged(environment: ObserveUserEnvironmentUseCaseResults) {
        getSettingsViewModel().loadMarkets()
    }

    /**
     * Any error leaves this screen: LaunchActivity is started and the host activity is finished.
     */
    private fun onLocationError(error: Error) {
        Log.d(javaClass.simpleName, "location error: " + error.message)
        startActivity(Intent(requireContext(), LaunchActivity::class.java))
        Log.d(SettingsFragment::class.java.simpleName, "Started launch activity... finishing")
        requireActivity().finish()
    }

    private fun showMarket(view: AppCompatTextView, marketName: String) {
        view.text = "Market: $marketName"
    }

    /**
     * getContentIfNotHandled yields the market only on the first read, so an event delivered again
     * does nothing. With a market, a mailto intent addressed to the contact string, with the
     * market id in its subject, is shown in a chooser.
     */
    private fun onContactRequested(event: SingleUseEvent<Market?>) {
        val market: Market? = event.getContentIfNotHandled()
        if (market != null) {
            val intent = Intent(Intent.ACTION_SENDTO)

            val email = getString(R.string.contact_us_email)
            intent.type = "*/*"
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Contact from Streamly Android. Market Id: " + market.id)

            // resolveActivity returns null when no installed activity matches the intent, which
            // selects the clipboard path and its toast.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(Intent.createChooser(intent, "Send Email"))
            } else {
                val clipboardManager: ClipboardManager =
                    requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("email", email)
                clipboardManager.setPrimaryClip(clipData)
                Toast.makeText(requireContext(), "Copied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Shows or hides the container, the label and the four controls together. The !! and the cast
     * throw if the layout lacks demoSettingsView or demoLabel.
     */
    private fun updateSettingsVisibility(
        chooseLocation: AppCompatTextView,
        chooseEnvironment: AppCompatTextView,
        resetRecents: AppCompatTextView,
        close: AppCompatTextView,
        shouldShowSettings: Boolean
    ) {
        if (shouldShowSettings) {
            getViewById(R.id.demoSettingsView)!!.visibility = View.VISIBLE

            val demoLabel: AppCompatTextView = getViewById(R.id.demoLabel) as AppCompatTextView
            demoLabel.visibility = View.VISIBLE

            chooseLocation.visibility = View.VISIBLE
            chooseEnvironment.visibility = View.VISIBLE
            resetRecents.visibility = View.VISIBLE
            close.visibility = View.VISIBLE
        } else {
            getViewById(R.id.demoSettingsView)!!.visibility = View.GONE

            val demoLabel: AppCompatTextView = getViewById(R.id.demoLabel) as AppCompatTextView
            demoLabel.visibility = View.GONE

            chooseLocation.visibility = View.GONE
            chooseEnvironment.visibility = View.GONE
            resetRecents.visibility = View.GONE
            close.visibility = View.GONE
        }
    }

    /**
     * A new dialog opens only on the event's first read; show is given no tag.
     */
    private fun showLocationDialog(event: SingleUseEvent<Any>) {
        if (event.getContentIfNotHandled() != null) {
            val dialog = LocationSettingDialogFragment()
            dialog.show(childFragmentManager, null)
        }
    }

    /**
     * Same single-read rule as the location dialog.
     */
    private fun showEnvironmentDialog(event: SingleUseEvent<Any>) {
        if (event.getContentIfNotHandled() != null) {
            val dialog = EnvironmentSettingDialogFragment()
            dialog.show(childFragmentManager, null)
        }
    }

    /**
     * The toast appears for any non-null result, true or false.
     */
    private fun showResendToast(event: SingleUseEvent<Boolean?>) {
        val didResend: Boolean? = event.getContentIfNotHandled()
        if (didResend != null) {
            val message = "Resent channels requested"

            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The four link handlers differ only in the string resource they read.
     */
    private fun openTerms(view: View) {
        val url = getString(R.string.tos_url)
        openWebLink(url)
    }

    private fun openPrivacy(view: View) {
        val url = getString(R.string.privacy_url)
        openWebLink(url)
    }

    private fun openCaPrivacy(view: View) {
        val url = getString(R.string.ca_privacy_url)
        openWebLink(url)
    }

    private fun openCaOptOut(view: View) {
        val url = getString(R.string.ca_opt_out_url)
        openWebLink(url)
    }

    /**
     * Starts the activity with no extras.
     */
    private fun openLocalConnect(view: View) {
        startActivity(Intent(requireContext(), LocalConnectActivity::class.java))
    }

    /**
     * The dialog opens only when the view model emits locationDialogEvent, which
     * showLocationDialog observes.
     */
    private fun onChooseLocation(view: View) {
        getDemoViewModel().postLocationDialogEvent()
    }

    private fun onChooseEnvironment(view: View) {
        getDemoViewModel().postEnvironmentDialogEvent()
    }

    /**
     * The outcome returns through resetRecentsResult to showResendToast.
     */
    private fun onResetRecents(view: View) {
        getDemoViewModel().resetRecents()
    }

    companion object
}
