/*
 * Interfaces of the dependency graph: AppComponent, whose Builder takes the Application, and one
 * AndroidInjector subcomponent per activity or fragment. Each subcomponent's Builder is an
 * AndroidInjector.Factory, whose create takes one instance and returns the injector that fills
 * that instance's members. The generated DaggerAppComponent implements these interfaces and picks
 * the factory for each class from its injector map.
 */
package app.di

import app.epg.EpgLiveFragment
import app.epg.ProgramGuideFragment
import app.epg.SettingsFragment
import app.localconnect.EnvironmentSettingDialogFragment
import app.localconnect.LocationSettingDialogFragment
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.activity.UserProfileActivity
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity
import com.teltalia.dwidio.ui.publisher.PublisherActivity
import com.teltalia.dwidio.ui.search.SearchActivity
import com.teltalia.dwidio.ui.settings.LocalConnectActivity
import com.teltalia.dwidio.ui.settings.SettingsActivity
import com.teltalia.dwidio.ui.settings.UsPrivacyActivity
import com.teltalia.dwidio.ui.settings.WebLinkActivity
import android.app.Application
import com.teltalia.dwidio.VuitApplication
import dagger.android.AndroidInjector

/**
 * The application graph: DaggerAppComponent builds it from an Application and injects the app.
 */
interface AppComponent {
    /**
     * Fills the injected members of the one application instance it is given.
     */
    fun inject(app: VuitApplication)

    /**
     * application returns the Builder itself, so the call chains straight into build.
     */
    interface Builder {
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}

// One injector for each activity and fragment that DaggerAppComponent's injector map names; each
// Builder creates the injector for one instance.

interface LaunchActivitySubcomponent : AndroidInjector<LaunchActivity> {
    /**
     * Calling create with a LaunchActivity gives an injector for that activity alone; each new
     * activity instance gets its own injector.
     */
    interface Builder : AndroidInjector.Factory<LaunchActivity>
}

interface UserProfileActivitySubcomponent : AndroidInjector<UserProfileActivity> {
    interface Builder : AndroidInjector.Factory<UserProfileActivity>
}

interface MainActivitySubcomponent : AndroidInjector<MainActivity> {
    interface Builder : AndroidInjector.Factory<MainActivity>
}

interface PublisherActivitySubcomponent : AndroidInjector<PublisherActivity> {
    interface Builder : AndroidInjector.Factory<PublisherActivity>
}

interface VuitPlaybackActivitySubcomponent : AndroidInjector<VuitPlaybackActivity> {
    interface Builder : AndroidInjector.Factory<VuitPlaybackActivity>
}

interface LiveChannelPlaybackActivitySubcomponent : AndroidInjector<LiveChannelPlaybackActivity> {
    interface Builder : AndroidInjector.Factory<LiveChannelPlaybackActivity>
}

interface SettingsActivitySubcomponent : AndroidInjector<SettingsActivity> {
    interface Builder : AndroidInjector.Factory<SettingsActivity>
}

interface LocalConnectActivitySubcomponent : AndroidInjector<LocalConnectActivity> {
    interface Builder : AndroidInjector.Factory<LocalConnectActivity>
}

interface WebLinkActivitySubcomponent : AndroidInjector<WebLinkActivity> {
    interface Builder : AndroidInjector.Factory<WebLinkActivity>
}

interface UsPrivacyActivitySubcomponent : AndroidInjector<UsPrivacyActivity> {
    interface Builder : AndroidInjector.Factory<UsPrivacyActivity>
}

interface SearchActivitySubcomponent : AndroidInjector<SearchActivity> {
    interface Builder : AndroidInjector.Factory<SearchActivity>
}

interface LiveEventActivitySubcomponent : AndroidInjector<LiveEventActivity> {
    interface Builder : AndroidInjector.Factory<LiveEventActivity>
}

/**
 * The dialog fragment injectors follow the same pattern; EnvironmentSettingDialogFragment has two
 * injectable fields, viewModelFactory and prefStorage, which
 * EnvironmentSettingDialogFragmentInjector sets.
 */
interface LocationSettingDialogFragmentSubcomponent : AndroidInjector<LocationSettingDialogFragment> {
    interface Builder : AndroidInjector.Factory<LocationSettingDialogFragment>
}

interface EnvironmentSettingDialogFragmentSubcomponent : AndroidInjector<EnvironmentSettingDialogFragment> {
    interface Builder : AndroidInjector.Factory<EnvironmentSettingDialogFragment>
}

/**
 * ProgramGuideFragment and SettingsFragment each have one injectable field, viewModelFactory, as
 * their Injector classes show.
 */
interface ProgramGuideFragmentSubcomponent : AndroidInjector<ProgramGuideFragment> {
    interface Builder : AndroidInjector.Factory<ProgramGuideFragment>
}

interface SettingsFragmentSubcomponent : AndroidInjector<SettingsFragment> {
    interface Builder : AndroidInjector.Factory<SettingsFragment>
}

/**
 * EpgLiveFragment has two injectable fields, prefStorage and viewModelFactory, as
 * EpgLiveFragmentInjector shows.
 */
interface EpgLiveFragmentSubcomponent : AndroidInjector<EpgLiveFragment> {
    interface Builder : AndroidInjector.Factory<EpgLiveFragment>
}
