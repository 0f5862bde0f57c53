/*
 * Builds the application's object graph with Dagger and injects it into the app's screens. A
 * builder takes the Application, creates the two modules and passes them to the component, whose
 * initialize method links the Provider fields into a chain: context and shared preferences first,
 * then the HTTP client and APIs, then repositories, use cases and finally view models. The ten
 * view model providers go into a class-keyed map behind one shared SbtvViewModelFactory.
 * inject(VuitApplication) gives the application its lifecycle object and a
 * DispatchingAndroidInjector whose map links seventeen activity and fragment classes to
 * subcomponent builders. Each subcomponent writes the shared factory, and for some screens
 * preference storage or the network manager, into its screen.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.teltalia.dwidio.ui.activity.LaunchActivityInjector;
import com.teltalia.dwidio.ui.activity.MainActivityInjector;
import com.teltalia.dwidio.ui.activity.UserProfileActivityInjector;
import com.teltalia.dwidio.VuitApplicationInjector;
import app.epg.EpgLiveFragment;
import app.epg.EpgLiveFragmentInjector;
import app.epg.ProgramGuideFragment;
import app.epg.ProgramGuideFragmentInjector;
import app.epg.SettingsFragment;
import app.epg.SettingsFragmentInjector;
import com.teltalia.dwidio.ui.liveevent.LiveEventActivityInjector;
import app.liveevent.LiveEventViewModel;
import app.liveevent.LiveEventViewModelFactory;
import app.livetv.LiveChannelPlaybackActivityMembersInjector;
import app.livetv.LiveChannelPlaybackViewModel;
import app.livetv.LiveChannelViewModelFactory;
import app.livetv.VuitPlaybackActivityMembersInjector;
import app.livetv.VuitPlaybackViewModel;
import app.livetv.VuitPlaybackViewModelFactory;
import app.localconnect.DemoSettingsViewModel;
import app.localconnect.DemoSettingsViewModelFactory;
import app.localconnect.EnvironmentSettingDialogFragment;
import app.localconnect.EnvironmentSettingDialogFragmentInjector;
import com.teltalia.dwidio.ui.settings.LocalConnectActivityInjector;
import app.localconnect.LocalConnectSurveyViewModel;
import app.localconnect.LocalConnectSurveyViewModelFactory;
import app.localconnect.MarketSettingsViewModel;
import app.localconnect.MarketSettingsViewModelFactory;
import app.localconnect.LocationSettingDialogFragment;
import app.localconnect.LocationSettingDialogFragmentInjector;
import com.teltalia.dwidio.ui.settings.SettingsActivityInjector;
import com.teltalia.dwidio.ui.settings.UsPrivacyActivityInjector;
import com.teltalia.dwidio.ui.settings.WebLinkActivityInjector;
import app.main.LaunchViewModel;
import app.main.LaunchViewModelFactory;
import app.main.MainViewModel;
import app.main.MainViewModelFactory;
import com.teltalia.dwidio.ui.publisher.PublisherActivityInjector;
import app.publisher.PublisherViewModel;
import app.publisher.PublisherViewModelFactory;
import com.teltalia.dwidio.ui.search.SearchActivityInjector;
import search.results.SearchViewModel;
import search.results.SearchViewModelFactory;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;
import com.teltalia.dwidio.VuitApplication;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.ApplicationLifecycle;
import com.teltalia.dwidio.shared.ApplicationLifecycle_Factory;
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.LiveLoggingApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.di.SbtvViewModelFactory;
import com.teltalia.dwidio.shared.di.SbtvViewModelFactory_Factory;
import com.teltalia.dwidio.shared.di.SharedCoreModule;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideAppExecutorsFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideChannelRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideContextFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideGroupRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideGsonFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideHttpClientFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideLiveEventRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideLiveLogRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideMarqueeRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideNetworkStatusManagerFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvidePreferenceStorageFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideScheduleRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideSessionRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideSharedPreferencesFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideShowRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedCoreModule_ProvideStreamRepositoryFactory;
import com.teltalia.dwidio.shared.di.SharedModule;
import com.teltalia.dwidio.shared.di.SharedModule_ProvideDwidioApiFactory;
import com.teltalia.dwidio.shared.di.SharedModule_ProvideLiveTVDwidioApiFactory;
import com.teltalia.dwidio.shared.di.SharedModule_ProvideLocationProviderFactory;
import com.teltalia.dwidio.shared.di.SharedModule_ProvideSessionDataSourceFactory;
import com.teltalia.dwidio.shared.di.SharedModule_ProvideWhiteLabelApiFactory;
import com.teltalia.dwidio.shared.domain.LoadChannelUseCase;
import com.teltalia.dwidio.shared.domain.LoadChannelUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase;
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCase;
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadLiveEventUseCase;
import com.teltalia.dwidio.shared.domain.LoadLiveEventUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadLiveProgramScheduleUseCase;
import com.teltalia.dwidio.shared.domain.LoadLiveProgramScheduleUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadPagesUseCase;
import com.teltalia.dwidio.shared.domain.LoadPagesUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase;
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCase;
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase;
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase_Factory;
import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase;
import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase_Factory;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LoadChannelMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadChannelMediaSourceUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LoadEpisodeMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadEpisodeMediaSourceUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveEventMediaSourceUseCase;
import com.teltalia.dwidio.shared.domain.playback.LoadLiveEventMediaSourceUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LogAppMediaSessionEventUseCase;
import com.teltalia.dwidio.shared.domain.playback.LogAppMediaSessionEventUseCase_Factory;
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase;
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase;
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.DemoSettingsSettingUseCase;
import com.teltalia.dwidio.shared.domain.settings.DemoSettingsSettingUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.EnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.settings.EnvironmentUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.LoadDemoLocationsUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadDemoLocationsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.LoadLocalConnectQuestionsUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadLocalConnectQuestionsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.LoadMarketsUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadMarketsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.ResetRecentsUseCase;
import com.teltalia.dwidio.shared.domain.settings.ResetRecentsUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.SetLocationUseCase;
import com.teltalia.dwidio.shared.domain.settings.SetLocationUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.SubmitLocalConnectSurveyUseCase;
import com.teltalia.dwidio.shared.domain.settings.SubmitLocalConnectSurveyUseCase_Factory;
import com.teltalia.dwidio.shared.domain.settings.UsPrivacySettingsUseCase;
import com.teltalia.dwidio.shared.domain.settings.UsPrivacySettingsUseCase_Factory;
import com.teltalia.dwidio.shared.location.LocationProvider;
import com.teltalia.dwidio.shared.preferences.AttemptLocationSettingsResolutionPreference;
import com.teltalia.dwidio.shared.preferences.AttemptLocationSettingsResolutionPreference_Factory;
import com.teltalia.dwidio.shared.preferences.ClosedCaptionPreference;
import com.teltalia.dwidio.shared.preferences.ClosedCaptionPreference_Factory;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference_Factory;
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference;
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference_Factory;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;
import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference;
import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference_Factory;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference_Factory;
import com.teltalia.dwidio.shared.repository.ChannelRepository;
import com.teltalia.dwidio.shared.repository.DemoRepository;
import com.teltalia.dwidio.shared.repository.DemoRepository_Factory;
import com.teltalia.dwidio.shared.repository.GroupRepository;
import com.teltalia.dwidio.shared.repository.LiveEventRepository;
import com.teltalia.dwidio.shared.repository.LiveSessionRepository;
import com.teltalia.dwidio.shared.repository.MarqueeRepository;
import com.teltalia.dwidio.shared.repository.ScheduleRepository;
import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.repository.ShowRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;
import com.teltalia.dwidio.ui.activity.LaunchActivity;
import com.teltalia.dwidio.ui.activity.MainActivity;
import com.teltalia.dwidio.ui.activity.UserProfileActivity;
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity;
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity;
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity;
import com.teltalia.dwidio.ui.publisher.PublisherActivity;
import com.teltalia.dwidio.ui.search.SearchActivity;
import com.teltalia.dwidio.ui.settings.LocalConnectActivity;
import com.teltalia.dwidio.ui.settings.SettingsActivity;
import com.teltalia.dwidio.ui.settings.UsPrivacyActivity;
import com.teltalia.dwidio.ui.settings.WebLinkActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Unchecked warnings are suppressed because the maps below store Provider<X.Builder> and
 * Provider<XViewModel> values through raw (Provider) casts. Java generics are invariant, so a
 * Provider<LaunchActivitySubcomponent.Builder> cannot be typed as a
 * Provider<AndroidInjector.Factory<?>> without such a cast.
 */
@SuppressWarnings({"unchecked"})
public final class DaggerAppComponent implements AppComponent {

  // Kept after construction because context() and preferenceStorage() build their results from it
  // on demand, long after initialize has run.
  private final Application application;
  // Kept so that context() and preferenceStorage() can call the module's provide methods directly,
  // outside the Provider chain that initialize builds.
  private final SharedCoreModule sharedCoreModule;
  // This field and every Provider field below are assigned exactly once, inside initialize. They
  // are not final only because they are set in that method rather than in the constructor. A field
  // read before initialize has assigned it would still be null.
  private Provider<AppExecutors> appExecutorsProvider;
  // Wrapped in DoubleCheck, so every injection of the application lifecycle returns the same
  // object for the life of this component.
  private Provider<ApplicationLifecycle> applicationLifecycleProvider;
  // Holds the Application passed to the builder. InstanceFactory returns that same object on every
  // get, so no copy is made.
  private Provider<Application> applicationProvider;
  private Provider<AttemptLocationSettingsResolutionPreference> attemptLocationSettingsResolutionPreferenceProvider;
  // Like every SubcomponentBuilderProvider field, this returns a new lightweight builder on each
  // get. The builder's inner class reaches the outer component's shared providers when it injects.
  private Provider<EpgLiveFragmentSubcomponent.Builder> epgLiveFragmentSubcomponentBuilderProvider;
  private Provider<CaptionSettingsUseCase> captionSettingsUseCaseProvider;
  private Provider<ChannelRepository> channelRepositoryProvider;
  private Provider<ClosedCaptionPreference> closedCaptionPreferenceProvider;
  // Not cached here. Each get asks the module again, using the provided Application.
  private Provider<Context> contextProvider;
  private Provider<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider;
  private Provider<DemoLocationPreference> demoLocationPreferenceProvider;
  private Provider<DemoRepository> demoRepositoryProvider;
  private Provider<DemoSettingsSettingUseCase> demoSettingsSettingUseCaseProvider;
  private Provider<DemoSettingsViewModel> demoSettingsViewModelProvider;
  private Provider<SettingsFragmentSubcomponent.Builder> settingsFragmentSubcomponentBuilderProvider;
  // Scoped with DoubleCheck, so every repository that depends on it shares one DwidioApi instance.
  private Provider<DwidioApi> dwidioApiProvider;
  private Provider<EnvironmentUseCase> environmentUseCaseProvider;
  private Provider<EnvironmentSettingDialogFragmentSubcomponent.Builder> environmentSettingDialogFragmentSubcomponentBuilderProvider;
  private Provider<ProgramGuideFragmentSubcomponent.Builder> programGuideFragmentSubcomponentBuilderProvider;
  private Provider<GroupRepository> groupRepositoryProvider;
  private Provider<Gson> gsonProvider;
  // Scoped, so one OkHttp client is built once and shared by the three API providers: DwidioApi,
  // WhiteLabelApi and LiveLoggingApi.
  private Provider<okhttp3.OkHttpClient> httpClientProvider;
  private Provider<LaunchActivitySubcomponent.Builder> launchActivitySubcomponentBuilderProvider;
  // Registered under LaunchViewModel.class in the view model map.
  private Provider<LaunchViewModel> launchViewModelProvider;
  private Provider<LiveChannelPlaybackActivitySubcomponent.Builder> liveChannelPlaybackActivitySubcomponentBuilderProvider;
  private Provider<LiveChannelPlaybackViewModel> liveChannelPlaybackViewModelProvider;
  private Provider<LiveEventActivitySubcomponent.Builder> liveEventActivitySubcomponentBuilderProvider;
  private Provider<LiveEventRepository> liveEventRepositoryProvider;
  private Provider<LiveEventViewModel> liveEventViewModelProvider;
  private Provider<LiveLoggingApi> liveLoggingApiProvider;
  private Provider<LiveSessionRepository> liveSessionRepositoryProvider;
  private Provider<LoadChannelMediaSourceUseCase> loadChannelMediaSourceUseCaseProvider;
  private Provider<LoadChannelUseCase> loadChannelUseCaseProvider;
  private Provider<LoadDemoLocationsUseCase> loadDemoLocationsUseCaseProvider;
  private Provider<LoadEpisodeMediaSourceUseCase> loadEpisodeMediaSourceUseCaseProvider;
  private Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider;
  private Provider<LoadLaunchNotificationUseCase> loadLaunchNotificationUseCaseProvider;
  private Provider<LoadLiveChannelMediaSourceUseCase> loadLiveChannelMediaSourceUseCaseProvider;
  private Provider<LoadLiveEventMediaSourceUseCase> loadLiveEventMediaSourceUseCaseProvider;
  private Provider<LoadLiveEventUseCase> loadLiveEventUseCaseProvider;
  private Provider<LoadLiveProgramScheduleUseCase> loadLiveProgramScheduleUseCaseProvider;
  private Provider<LoadLocalConnectQuestionsUseCase> loadLocalConnectQuestionsUseCaseProvider;
  private Provider<LoadMarketsUseCase> loadMarketsUseCaseProvider;
  private Provider<LoadPagesUseCase> loadPagesUseCaseProvider;
  private Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCaseProvider;
  private Provider<LoadSearchResultsUseCase> loadSearchResultsUseCaseProvider;
  private Provider<LoadUserProfileCase> loadUserProfileCaseProvider;
  private Provider<LocalConnectActivitySubcomponent.Builder> localConnectActivitySubcomponentBuilderProvider;
  private Provider<LocalConnectSurveyViewModel> localConnectSurveyViewModelProvider;
  // Scoped. The same LocationProvider feeds the HTTP client, the location and environment use
  // cases, and SetLocationUseCase, so they all observe one location source.
  private Provider<LocationProvider> locationProviderProvider;
  private Provider<LogAppMediaSessionEventUseCase> logAppMediaSessionEventUseCaseProvider;
  private Provider<LogMediaSessionEventUseCase> logMediaSessionEventUseCaseProvider;
  private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;
  private Provider<MainViewModel> mainViewModelProvider;
  private Provider<MarketSettingsViewModel> marketSettingsViewModelProvider;
  private Provider<MarqueeRepository> marqueeRepositoryProvider;
  private Provider<NetworkManager> networkManagerProvider;
  private Provider<ObserveLocationUseCase> observeLocationUseCaseProvider;
  private Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;
  // Not wrapped in DoubleCheck, so the component keeps no single PreferenceStorage; each get goes
  // back to the module method.
  private Provider<PreferenceStorage> preferenceStorageProvider;
  private Provider<PublisherActivitySubcomponent.Builder> publisherActivitySubcomponentBuilderProvider;
  private Provider<PublisherViewModel> publisherViewModelProvider;
  private Provider<ResetRecentsUseCase> resetRecentsUseCaseProvider;
  private Provider<ScheduleRepository> scheduleRepositoryProvider;
  private Provider<SearchActivitySubcomponent.Builder> searchActivitySubcomponentBuilderProvider;
  private Provider<SearchViewModel> searchViewModelProvider;
  private Provider<LocationSettingDialogFragmentSubcomponent.Builder> locationSettingDialogFragmentSubcomponentBuilderProvider;
  private Provider<SessionRepository> sessionRepositoryProvider;
  private Provider<SetLocationUseCase> setLocationUseCaseProvider;
  private Provider<SettingsActivitySubcomponent.Builder> settingsActivitySubcomponentBuilderProvider;
  private Provider<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider;
  private Provider<ShowRepository> showRepositoryProvider;
  // Unscoped. Every preference provider below asks it again on each get, and the module decides
  // what comes back.
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<StreamRepository> streamRepositoryProvider;
  private Provider<SubmitLocalConnectSurveyUseCase> submitLocalConnectSurveyUseCaseProvider;
  // Filled by the module's session data source provide method and scoped, so both the session
  // repository and the live session repository see the same environment context object.
  private Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider;
  private Provider<UserProfileActivitySubcomponent.Builder> userProfileActivitySubcomponentBuilderProvider;
  // Scoped, so every activity and fragment injected by this component receives the same
  // SbtvViewModelFactory instance.
  private Provider<SbtvViewModelFactory> viewModelFactoryProvider;
  // Holds providers rather than view models. A view model is only built when its entry's provider
  // is asked for one, and each of those providers is unscoped here.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersMapProvider;
  private Provider<UsPrivacyActivitySubcomponent.Builder> usPrivacyActivitySubcomponentBuilderProvider;
  // Unscoped, unlike the demo API environment preference. It is read by the HTTP client, the
  // session repository and the live session repository.
  private Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;
  private Provider<UsPrivacySettingsUseCase> usPrivacySettingsUseCaseProvider;
  private Provider<VuitPlaybackActivitySubcomponent.Builder> vuitPlaybackActivitySubcomponentBuilderProvider;
  private Provider<VuitPlaybackViewModel> vuitPlaybackViewModelProvider;
  private Provider<WebLinkActivitySubcomponent.Builder> webLinkActivitySubcomponentBuilderProvider;
  private Provider<WhiteLabelApi> whiteLabelApiProvider;

  // Private constructor; the only way in is Builder.build, which has already checked that the
  // Application is present.
  private DaggerAppComponent(
      SharedModule sharedModule,
      SharedCoreModule sharedCoreModuleParam,
      Application applicationParam) {
    // The two final fields are set before initialize runs. Even so, initialize takes the same
    // values as parameters and never reads these fields.
    this.application = applicationParam;
    this.sharedCoreModule = sharedCoreModuleParam;
    // Must finish before any inject call. Until it has run, every Provider field and both injector
    // maps would hold null.
    initialize(sharedModule, sharedCoreModuleParam, applicationParam);
  }

  // Entry point. Callers must call application(...) on the returned builder before build(), or
  // build throws.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Calls the module method directly on each use, with no caching in this component. It is used by
  // preferenceStorage().
  private Context context() {
    return SharedCoreModule_ProvideContextFactory.provideContext(sharedCoreModule, application);
  }

  // Builds a new dispatching injector, and with it a new injector map, on every call. The only
  // caller here is injectVuitApplication, so this runs once per application injection.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    // The second, empty map leaves no string-keyed injectors, so lookups go only through the
    // class-keyed map from activityInjectorsMap.
    return DispatchingAndroidInjector_Factory.newInstance(activityInjectorsMap(), ImmutableMap.of());
  }

  // Maps each injectable Android class to the provider of its subcomponent factory.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectorsMap() {
    // The expected size of 17 matches the seventeen put calls below. Guava's ImmutableMap builder
    // throws at build if the same class key is put twice. Trace for MainActivity: the lookup
    // returns mainActivitySubcomponentBuilderProvider, its get makes a
    // MainActivitySubcomponentBuilder, create wraps the activity in MainActivitySubcomponentImpl,
    // and inject writes the shared view model factory into it.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(
        17)
        .put(LaunchActivity.class, (Provider) launchActivitySubcomponentBuilderProvider)
        .put(UserProfileActivity.class,
            (Provider) userProfileActivitySubcomponentBuilderProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(PublisherActivity.class,
            (Provider) publisherActivitySubcomponentBuilderProvider)
        .put(VuitPlaybackActivity.class,
            (Provider) vuitPlaybackActivitySubcomponentBuilderProvider)
        .put(LiveChannelPlaybackActivity.class,
            (Provider) liveChannelPlaybackActivitySubcomponentBuilderProvider)
        .put(SettingsActivity.class,
            (Provider) settingsActivitySubcomponentBuilderProvider)
        .put(LocalConnectActivity.class,
            (Provider) localConnectActivitySubcomponentBuilderProvider)
        .put(WebLinkActivity.class, (Provider) webLinkActivitySubcomponentBuilderProvider)
        .put(UsPrivacyActivity.class,
            (Provider) usPrivacyActivitySubcomponentBuilderProvider)
        .put(SearchActivity.class, (Provider) searchActivitySubcomponentBuilderProvider)
        .put(LiveEventActivity.class,
            (Provider) liveEventActivitySubcomponentBuilderProvider)
        .put(LocationSettingDialogFragment.class,
            (Provider) locationSettingDialogFragmentSubcomponentBuilderProvider)
        .put(EnvironmentSettingDialogFragment.class,
            (Provider) environmentSettingDialogFragmentSubcomponentBuilderProvider)
        .put(ProgramGuideFragment.class,
            (Provider) programGuideFragmentSubcomponentBuilderProvider)
        .put(SettingsFragment.class,
            (Provider) settingsFragmentSubcomponentBuilderProvider)
        .put(EpgLiveFragment.class,
            (Provider) epgLiveFragmentSubcomponentBuilderProvider)
        .build();
  }

  // Builds PreferenceStorage from fresh module calls for both context and Gson, bypassing
  // preferenceStorageProvider. It is called once per injection of LaunchActivity,
  // LocationSettingDialogFragment, EnvironmentSettingDialogFragment or EpgLiveFragment.
  private PreferenceStorage preferenceStorage() {
    // Gson comes straight from the module method here, not from gsonProvider, so this path depends
    // only on the module and the stored Application.
    return SharedCoreModule_ProvidePreferenceStorageFactory.providePreferenceStorage(
        sharedCoreModule, context(), SharedCoreModule_ProvideGsonFactory.provideGson(sharedCoreModule));
  }

  // Returns the instance so calls can be chained; the annotation lets callers such as inject
  // ignore the result without a warning.
  @CanIgnoreReturnValue
  private VuitApplication injectVuitApplication(VuitApplication instance) {
    // Lifecycle comes from the scoped provider, so repeated injections of the application receive
    // the same ApplicationLifecycle.
    VuitApplicationInjector.injectLifecycle(instance, applicationLifecycleProvider.get());
    // Hands the application a dispatcher that can inject any of the seventeen mapped classes. A
    // class missing from that map cannot be injected through this dispatcher.
    VuitApplicationInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    return instance;
  }

  // Assignment order matters. Each create call captures the Provider objects passed to it at that
  // moment, so a dependency must be assigned before anything that uses it. If, for example,
  // dwidioApiProvider were created before httpClientProvider, it would capture null and fail on
  // its first get.
  private void initialize(final SharedModule sharedModule,
      final SharedCoreModule sharedCoreModuleParam, final Application applicationParam) {
    // Created first because it depends on nothing. DoubleCheck makes one lifecycle per component.
    this.applicationLifecycleProvider = DoubleCheck.provider(ApplicationLifecycle_Factory.create());
    // This and the following anonymous providers can be created in any order relative to the rest,
    // because they only construct inner builder classes. Those classes read outer fields such as
    // viewModelFactoryProvider later, at inject time, after initialize has finished.
    this.launchActivitySubcomponentBuilderProvider = new Provider<LaunchActivitySubcomponent.Builder>() {
      @Override
      public LaunchActivitySubcomponent.Builder get() {
        return new LaunchActivitySubcomponentBuilder();
      }
    };
    // Same pattern as above: each get returns a new builder, and nothing is cached.
    this.userProfileActivitySubcomponentBuilderProvider = new Provider<UserProfileActivitySubcomponent.Builder>() {
      @Override
      public UserProfileActivitySubcomponent.Builder get() {
        return new UserProfileActivitySubcomponentBuilder();
      }
    };
    this.mainActivitySubcomponentBuilderProvider = new Provider<MainActivitySubcomponent.Builder>() {
      @Override
      public MainActivitySubcomponent.Builder get() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.publisherActivitySubcomponentBuilderProvider = new Provider<PublisherActivitySubcomponent.Builder>() {
      @Override
      public PublisherActivitySubcomponent.Builder get() {
        return new PublisherActivitySubcomponentBuilder();
      }
    };
    // The playback activity builders follow the same per-call pattern, so each playback screen
    // instance gets its own subcomponent but shares the scoped view model factory.
    this.vuitPlaybackActivitySubcomponentBuilderProvider = new Provider<VuitPlaybackActivitySubcomponent.Builder>() {
      @Override
      public VuitPlaybackActivitySubcomponent.Builder get() {
        return new VuitPlaybackActivitySubcomponentBuilder();
      }
    };
    this.liveChannelPlaybackActivitySubcomponentBuilderProvider = new Provider<LiveChannelPlaybackActivitySubcomponent.Builder>() {
      @Override
      public LiveChannelPlaybackActivitySubcomponent.Builder get() {
        return new LiveChannelPlaybackActivitySubcomponentBuilder();
      }
    };
    this.settingsActivitySubcomponentBuilderProvider = new Provider<SettingsActivitySubcomponent.Builder>() {
      @Override
      public SettingsActivitySubcomponent.Builder get() {
        return new SettingsActivitySubcomponentBuilder();
      }
    };
    this.localConnectActivitySubcomponentBuilderProvider = new Provider<LocalConnectActivitySubcomponent.Builder>() {
      @Override
      public LocalConnectActivitySubcomponent.Builder get() {
        return new LocalConnectActivitySubcomponentBuilder();
      }
    };
    this.webLinkActivitySubcomponentBuilderProvider = new Provider<WebLinkActivitySubcomponent.Builder>() {
      @Override
      public WebLinkActivitySubcomponent.Builder get() {
        return new WebLinkActivitySubcomponentBuilder();
      }
    };
    this.usPrivacyActivitySubcomponentBuilderProvider = new Provider<UsPrivacyActivitySubcomponent.Builder>() {
      @Override
      public UsPrivacyActivitySubcomponent.Builder get() {
        return new UsPrivacyActivitySubcomponentBuilder();
      }
    };
    this.searchActivitySubcomponentBuilderProvider = new Provider<SearchActivitySubcomponent.Builder>() {
      @Override
      public SearchActivitySubcomponent.Builder get() {
        return new SearchActivitySubcomponentBuilder();
      }
    };
    this.liveEventActivitySubcomponentBuilderProvider = new Provider<LiveEventActivitySubcomponent.Builder>() {
      @Override
      public LiveEventActivitySubcomponent.Builder get() {
        return new LiveEventActivitySubcomponentBuilder();
      }
    };
    // Dialog fragments are registered through the same mechanism as activities, so fragments
    // injected through the dispatcher reach these builders by their class key.
    this.locationSettingDialogFragmentSubcomponentBuilderProvider = new Provider<LocationSettingDialogFragmentSubcomponent.Builder>() {
      @Override
      public LocationSettingDialogFragmentSubcomponent.Builder get() {
        return new LocationSettingDialogFragmentSubcomponentBuilder();
      }
    };
    this.environmentSettingDialogFragmentSubcomponentBuilderProvider = new Provider<EnvironmentSettingDialogFragmentSubcomponent.Builder>() {
      @Override
      public EnvironmentSettingDialogFragmentSubcomponent.Builder get() {
        return new EnvironmentSettingDialogFragmentSubcomponentBuilder();
      }
    };
    this.programGuideFragmentSubcomponentBuilderProvider = new Provider<ProgramGuideFragmentSubcomponent.Builder>() {
      @Override
      public ProgramGuideFragmentSubcomponent.Builder get() {
        return new ProgramGuideFragmentSubcomponentBuilder();
      }
    };
    this.settingsFragmentSubcomponentBuilderProvider = new Provider<SettingsFragmentSubcomponent.Builder>() {
      @Override
      public SettingsFragmentSubcomponent.Builder get() {
        return new SettingsFragmentSubcomponentBuilder();
      }
    };
    // Last of the seventeen builder providers. The count must stay in step with the entries in
    // activityInjectorsMap.
    this.epgLiveFragmentSubcomponentBuilderProvider = new Provider<EpgLiveFragmentSubcomponent.Builder>() {
      @Override
      public EpgLiveFragmentSubcomponent.Builder get() {
        return new EpgLiveFragmentSubcomponentBuilder();
      }
    };
    // Root of the non-subcomponent chain. Every context-dependent provider below is built on top
    // of this instance factory.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // Unscoped, so each get asks the module for a context again.
    this.contextProvider = SharedCoreModule_ProvideContextFactory.create(sharedCoreModuleParam,
        applicationProvider);
    // Preferences depend on the context provider and therefore must be created after it.
    this.sharedPreferencesProvider = SharedCoreModule_ProvideSharedPreferencesFactory.create(
        sharedCoreModuleParam, contextProvider);
    // Unscoped Gson. The demo location preference, preference storage and the three APIs each
    // receive it through this provider.
    this.gsonProvider = SharedCoreModule_ProvideGsonFactory.create(sharedCoreModuleParam);
    // Scoped. It must exist before locationProviderProvider, which takes it as an input.
    this.demoLocationPreferenceProvider = DoubleCheck.provider(
        DemoLocationPreference_Factory.create(sharedPreferencesProvider, gsonProvider));
    // The location source depends on the Application and the demo location preference. DoubleCheck
    // builds it once, on first use.
    this.locationProviderProvider = DoubleCheck.provider(
        SharedModule_ProvideLocationProviderFactory.create(sharedModule, applicationProvider,
            demoLocationPreferenceProvider));
    // One of only two use cases here wrapped in DoubleCheck; usPrivacySettingsUseCaseProvider is
    // the other. Every view model that uses it shares one instance.
    this.observeLocationUseCaseProvider = DoubleCheck.provider(
        ObserveLocationUseCase_Factory.create(locationProviderProvider));
    // Unscoped preference that wraps shared preferences; only LaunchViewModel consumes it.
    this.attemptLocationSettingsResolutionPreferenceProvider = AttemptLocationSettingsResolutionPreference_Factory.create(
        sharedPreferencesProvider);
    // Needs the scoped location use case and the resolution preference, both of which are assigned
    // above.
    this.launchViewModelProvider = LaunchViewModelFactory.create(
        observeLocationUseCaseProvider, attemptLocationSettingsResolutionPreferenceProvider);
    this.usPrivacyOptOutPreferenceProvider = UsPrivacyOptOutPreference_Factory.create(
        sharedPreferencesProvider);
    // Uses the location provider and the US privacy opt-out preference, so both must already be
    // assigned. Its single client is then shared by every API below.
    this.httpClientProvider = DoubleCheck.provider(
        SharedCoreModule_ProvideHttpClientFactory.create(sharedCoreModuleParam, contextProvider,
            locationProviderProvider, usPrivacyOptOutPreferenceProvider));
    this.appExecutorsProvider = DoubleCheck.provider(SharedCoreModule_ProvideAppExecutorsFactory.create(
        sharedCoreModuleParam));
    // Scoped network status manager. It is used by the APIs and repositories and injected directly
    // into LaunchActivity.
    this.networkManagerProvider = DoubleCheck.provider(
        SharedCoreModule_ProvideNetworkStatusManagerFactory.create(sharedCoreModuleParam,
            applicationProvider));
    // Scoped. It is read by all three API providers, the user environment context and
    // EnvironmentUseCase, so they share one preference object.
    this.demoApiEnvironmentPreferenceProvider = DoubleCheck.provider(
        DemoApiEnvironmentPreference_Factory.create(sharedPreferencesProvider));
    // The main API needs the client, Gson, executors, network manager and demo environment
    // preference; all five are assigned above.
    this.dwidioApiProvider = DoubleCheck.provider(
        SharedModule_ProvideDwidioApiFactory.create(sharedModule, httpClientProvider, gsonProvider,
            appExecutorsProvider, networkManagerProvider, demoApiEnvironmentPreferenceProvider));
    // Unscoped repository. Each get asks the module again, although the scoped API and network
    // manager it receives stay the same.
    this.groupRepositoryProvider = SharedCoreModule_ProvideGroupRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    this.loadGroupsUseCaseProvider = LoadGroupsUseCase_Factory.create(groupRepositoryProvider);
    this.marqueeRepositoryProvider = SharedCoreModule_ProvideMarqueeRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    // The Provider-based counterpart of the preferenceStorage() method. It feeds
    // LoadLaunchNotificationUseCase, while screens receive storage from the method.
    this.preferenceStorageProvider = SharedCoreModule_ProvidePreferenceStorageFactory.create(
        sharedCoreModuleParam, contextProvider, gsonProvider);
    this.loadLaunchNotificationUseCaseProvider = LoadLaunchNotificationUseCase_Factory.create(
        marqueeRepositoryProvider, preferenceStorageProvider);
    // Takes the same six kinds of input as dwidioApiProvider, but goes through its own module
    // method and has its own scope.
    this.whiteLabelApiProvider = DoubleCheck.provider(
        SharedModule_ProvideWhiteLabelApiFactory.create(sharedModule, httpClientProvider,
            gsonProvider, appExecutorsProvider, networkManagerProvider,
            demoApiEnvironmentPreferenceProvider));
    // Must come before the session and live session repositories, which both take it as a
    // constructor input.
    this.userEnvironmentContextProvider = DoubleCheck.provider(
        SharedModule_ProvideSessionDataSourceFactory.create(sharedModule, contextProvider,
            demoApiEnvironmentPreferenceProvider));
    // Depends on seven inputs, all assigned earlier. Most use cases and view models below trace
    // back to this provider.
    this.sessionRepositoryProvider = SharedCoreModule_ProvideSessionRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, whiteLabelApiProvider, networkManagerProvider,
        userEnvironmentContextProvider, usPrivacyOptOutPreferenceProvider, appExecutorsProvider);
    // Pages come from the session repository rather than the group repository.
    this.loadPagesUseCaseProvider = LoadPagesUseCase_Factory.create(sessionRepositoryProvider);
    // Combines three sources: user environment context, location and session. Nearly every view
    // model below receives this use case.
    this.observeUserEnvironmentUseCaseProvider = ObserveUserEnvironmentUseCase_Factory.create(
        userEnvironmentContextProvider, locationProviderProvider, sessionRepositoryProvider);
    this.channelRepositoryProvider = SharedCoreModule_ProvideChannelRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    this.loadUserProfileCaseProvider = LoadUserProfileCase_Factory.create(channelRepositoryProvider);
    this.logAppMediaSessionEventUseCaseProvider = LogAppMediaSessionEventUseCase_Factory.create(
        sessionRepositoryProvider, appExecutorsProvider);
    this.mainViewModelProvider = MainViewModelFactory.create(loadGroupsUseCaseProvider,
        loadLaunchNotificationUseCaseProvider, loadPagesUseCaseProvider,
        observeUserEnvironmentUseCaseProvider, loadUserProfileCaseProvider,
        logAppMediaSessionEventUseCaseProvider);
    this.loadPublisherGroupsUseCaseProvider = LoadPublisherGroupsUseCase_Factory.create(
        groupRepositoryProvider);
    this.publisherViewModelProvider = PublisherViewModelFactory.create(
        loadPublisherGroupsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
    // The live logging API comes from the module's live TV API method, with the same inputs as the
    // other two APIs but its own scope.
    this.liveLoggingApiProvider = DoubleCheck.provider(
        SharedModule_ProvideLiveTVDwidioApiFactory.create(sharedModule, httpClientProvider,
            gsonProvider, appExecutorsProvider, networkManagerProvider,
            demoApiEnvironmentPreferenceProvider));
    // Mirrors the session repository's inputs, except that the live logging API takes the place of
    // DwidioApi.
    this.liveSessionRepositoryProvider = SharedCoreModule_ProvideLiveLogRepositoryFactory.create(
        sharedCoreModuleParam, liveLoggingApiProvider, whiteLabelApiProvider, networkManagerProvider,
        userEnvironmentContextProvider, usPrivacyOptOutPreferenceProvider, appExecutorsProvider);
    // Channel loading reads from both the channel repository and the live session repository, so
    // both must be assigned first.
    this.loadChannelUseCaseProvider = LoadChannelUseCase_Factory.create(channelRepositoryProvider,
        liveSessionRepositoryProvider);
    this.streamRepositoryProvider = SharedCoreModule_ProvideStreamRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, whiteLabelApiProvider, networkManagerProvider);
    this.scheduleRepositoryProvider = SharedCoreModule_ProvideScheduleRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    // Needs the stream and schedule repositories assigned just above, plus the scoped executors.
    this.loadLiveChannelMediaSourceUseCaseProvider = LoadLiveChannelMediaSourceUseCase_Factory.create(
        streamRepositoryProvider, scheduleRepositoryProvider, appExecutorsProvider);
    this.loadChannelMediaSourceUseCaseProvider = LoadChannelMediaSourceUseCase_Factory.create(
        streamRepositoryProvider, sessionRepositoryProvider);
    this.showRepositoryProvider = SharedCoreModule_ProvideShowRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    this.loadEpisodeMediaSourceUseCaseProvider = LoadEpisodeMediaSourceUseCase_Factory.create(
        showRepositoryProvider, streamRepositoryProvider, sessionRepositoryProvider);
    this.loadLiveEventMediaSourceUseCaseProvider = LoadLiveEventMediaSourceUseCase_Factory.create(
        streamRepositoryProvider, sessionRepositoryProvider);
    this.closedCaptionPreferenceProvider = ClosedCaptionPreference_Factory.create(
        sharedPreferencesProvider);
    this.captionSettingsUseCaseProvider = CaptionSettingsUseCase_Factory.create(
        closedCaptionPreferenceProvider);
    this.logMediaSessionEventUseCaseProvider = LogMediaSessionEventUseCase_Factory.create(
        sessionRepositoryProvider, liveSessionRepositoryProvider, appExecutorsProvider);
    // Broadest view model: ten use-case providers, each assigned above. Its entry in the view
    // model map builds a new graph of unscoped use cases per request, while the scoped APIs
    // underneath are shared.
    this.vuitPlaybackViewModelProvider = VuitPlaybackViewModelFactory.create(loadGroupsUseCaseProvider,
        loadPublisherGroupsUseCaseProvider, loadChannelUseCaseProvider,
        loadLiveChannelMediaSourceUseCaseProvider, loadChannelMediaSourceUseCaseProvider,
        loadEpisodeMediaSourceUseCaseProvider, loadLiveEventMediaSourceUseCaseProvider,
        captionSettingsUseCaseProvider, logMediaSessionEventUseCaseProvider,
        observeUserEnvironmentUseCaseProvider);
    this.loadLiveProgramScheduleUseCaseProvider = LoadLiveProgramScheduleUseCase_Factory.create(
        scheduleRepositoryProvider, appExecutorsProvider);
    // The field name and factory name differ, LiveChannelPlaybackViewModel versus
    // LiveChannelViewModelFactory. The map below registers this provider under
    // LiveChannelPlaybackViewModel.class.
    this.liveChannelPlaybackViewModelProvider = LiveChannelViewModelFactory.create(
        loadChannelUseCaseProvider, loadLiveChannelMediaSourceUseCaseProvider,
        loadLiveProgramScheduleUseCaseProvider, captionSettingsUseCaseProvider,
        logMediaSessionEventUseCaseProvider, loadUserProfileCaseProvider,
        observeUserEnvironmentUseCaseProvider);
    this.loadMarketsUseCaseProvider = LoadMarketsUseCase_Factory.create(sessionRepositoryProvider);
    // Scoped, so every MarketSettingsViewModel built by the component shares one instance of this
    // use case.
    this.usPrivacySettingsUseCaseProvider = DoubleCheck.provider(
        UsPrivacySettingsUseCase_Factory.create(sessionRepositoryProvider));
    // Mixes the unscoped markets use case with the scoped privacy use case and the environment use
    // case.
    this.marketSettingsViewModelProvider =
        MarketSettingsViewModelFactory.create(loadMarketsUseCaseProvider, usPrivacySettingsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
    this.loadLocalConnectQuestionsUseCaseProvider = LoadLocalConnectQuestionsUseCase_Factory.create(
        sessionRepositoryProvider);
    this.submitLocalConnectSurveyUseCaseProvider = SubmitLocalConnectSurveyUseCase_Factory.create(
        sessionRepositoryProvider);
    this.localConnectSurveyViewModelProvider = LocalConnectSurveyViewModelFactory.create(
        loadLocalConnectQuestionsUseCaseProvider, submitLocalConnectSurveyUseCaseProvider,
        loadGroupsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
    this.loadSearchResultsUseCaseProvider = LoadSearchResultsUseCase_Factory.create(
        groupRepositoryProvider);
    this.searchViewModelProvider = SearchViewModelFactory.create(loadSearchResultsUseCaseProvider,
        observeUserEnvironmentUseCaseProvider);
    this.liveEventRepositoryProvider = SharedCoreModule_ProvideLiveEventRepositoryFactory.create(
        sharedCoreModuleParam, dwidioApiProvider, networkManagerProvider);
    this.loadLiveEventUseCaseProvider = LoadLiveEventUseCase_Factory.create(
        liveEventRepositoryProvider);
    this.liveEventViewModelProvider = LiveEventViewModelFactory.create(loadLiveEventUseCaseProvider,
        observeUserEnvironmentUseCaseProvider);
    // The demo repository comes from its own factory rather than SharedCoreModule, and takes only
    // the API and the network manager.
    this.demoRepositoryProvider = DemoRepository_Factory.create(dwidioApiProvider,
        networkManagerProvider);
    this.loadDemoLocationsUseCaseProvider = LoadDemoLocationsUseCase_Factory.create(
        demoRepositoryProvider);
    this.environmentUseCaseProvider = EnvironmentUseCase_Factory.create(
        demoApiEnvironmentPreferenceProvider);
    this.setLocationUseCaseProvider = SetLocationUseCase_Factory.create(locationProviderProvider);
    this.resetRecentsUseCaseProvider = ResetRecentsUseCase_Factory.create(sessionRepositoryProvider);
    // Scoped. The only consumer here, DemoSettingsSettingUseCase, therefore sees the same
    // preference object across every DemoSettingsViewModel.
    this.shouldShowDemoSettingsPreferenceProvider = DoubleCheck.provider(
        ShouldShowDemoSettingsPreference_Factory.create(sharedPreferencesProvider));
    this.demoSettingsSettingUseCaseProvider = DemoSettingsSettingUseCase_Factory.create(
        shouldShowDemoSettingsPreferenceProvider);
    // Six inputs, all assigned above, including the scoped observeLocationUseCaseProvider that
    // LaunchViewModel also receives.
    this.demoSettingsViewModelProvider = DemoSettingsViewModelFactory.create(
        loadDemoLocationsUseCaseProvider, observeLocationUseCaseProvider, environmentUseCaseProvider,
        setLocationUseCaseProvider, resetRecentsUseCaseProvider, demoSettingsSettingUseCaseProvider);
    // View model providers keyed by class, consumed by the shared view model factory.
    this.viewModelProvidersMapProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(10)
            .put(LaunchViewModel.class, (Provider) launchViewModelProvider)
            .put(MainViewModel.class, (Provider) mainViewModelProvider)
            .put(PublisherViewModel.class, (Provider) publisherViewModelProvider)
            .put(VuitPlaybackViewModel.class, (Provider) vuitPlaybackViewModelProvider)
            .put(LiveChannelPlaybackViewModel.class,
                (Provider) liveChannelPlaybackViewModelProvider)
            .put(MarketSettingsViewModel.class, (Provider) marketSettingsViewModelProvider)
            .put(LocalConnectSurveyViewModel.class,
                (Provider) localConnectSurveyViewModelProvider)
            .put(SearchViewModel.class, (Provider) searchViewModelProvider)
            .put(LiveEventViewModel.class, (Provider) liveEventViewModelProvider)
            .put(DemoSettingsViewModel.class, (Provider) demoSettingsViewModelProvider)
            .build();
    // Assigned last because it captures the map provider, which in turn captures all ten view
    // model providers. DoubleCheck makes one factory, which every subcomponent's inject call
    // retrieves.
    this.viewModelFactoryProvider = DoubleCheck.provider(
        SbtvViewModelFactory_Factory.create(viewModelProvidersMapProvider));
  }

  // Entry point used by the application; it must be called with the running application instance
  // after build().
  @Override
  public void inject(VuitApplication app) {
    injectVuitApplication(app);
  }

  // Holds the Application until build. The modules are not settable; build always creates new
  // ones.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent build() {
      // If application(...) was never called, this throws an IllegalStateException naming
      // Application, so no component is built.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Both modules are created with their no-argument constructors, and SharedModule is passed
      // only to initialize.
      return new DaggerAppComponent(new SharedModule(), new SharedCoreModule(), application);
    }

    @Override
    public Builder application(Application application) {
      // A null Application fails right away with a NullPointerException, rather than later at
      // build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  // Each create call yields a new subcomponent; nothing from an earlier LaunchActivity is reused
  // apart from the parent's scoped providers.
  private final class LaunchActivitySubcomponentBuilder implements LaunchActivitySubcomponent.Builder {
    @Override
    public LaunchActivitySubcomponent create(LaunchActivity activity) {
      // Null activities are rejected before a subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new LaunchActivitySubcomponentImpl(activity);
    }
  }

  // Stateless subcomponent. All of its values come from the enclosing DaggerAppComponent's fields
  // and methods.
  private final class LaunchActivitySubcomponentImpl implements LaunchActivitySubcomponent {
    /**
     * The activity is accepted but not stored; injection uses the instance later passed to inject.
     */
    private LaunchActivitySubcomponentImpl(LaunchActivity launchActivity) {
    }

    /**
     * The only activity that receives three members; the others in this component receive only the
     * view model factory.
     */
    @CanIgnoreReturnValue
    private LaunchActivity injectLaunchActivity(LaunchActivity instance) {
      // A PreferenceStorage obtained from the module on each injection, not from the unscoped
      // provider field.
      LaunchActivityInjector.injectPreferenceStorage(instance, preferenceStorage());
      // The scoped factory, so this is the same object that every other screen receives.
      LaunchActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // The scoped network manager, shared with the APIs and repositories.
      LaunchActivityInjector.injectNetworkManager(instance, networkManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(LaunchActivity activity) {
      injectLaunchActivity(activity);
    }
  }

  // Builder for user profile screens; like the others, it rejects null and returns a new stateless
  // subcomponent.
  private final class UserProfileActivitySubcomponentBuilder implements UserProfileActivitySubcomponent.Builder {
    @Override
    public UserProfileActivitySubcomponent create(UserProfileActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UserProfileActivitySubcomponentImpl(activity);
    }
  }

  private final class UserProfileActivitySubcomponentImpl implements UserProfileActivitySubcomponent {
    private UserProfileActivitySubcomponentImpl(UserProfileActivity userProfileActivity) {
    }

    @CanIgnoreReturnValue
    private UserProfileActivity injectUserProfileActivity(UserProfileActivity instance) {
      // Only the shared view model factory is injected; view models are then built on demand
      // through the class-keyed map.
      UserProfileActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(UserProfileActivity activity) {
      injectUserProfileActivity(activity);
    }
  }

  // Builder reached through the injector map under MainActivity.class.
  private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.Builder {
    @Override
    public MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity mainActivity) {
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
      // The main screen gets just the shared factory; MainViewModel's six use cases are resolved
      // only when that view model is requested.
      MainActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }
  }

  private final class PublisherActivitySubcomponentBuilder implements PublisherActivitySubcomponent.Builder {
    @Override
    public PublisherActivitySubcomponent create(PublisherActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PublisherActivitySubcomponentImpl(activity);
    }
  }

  private final class PublisherActivitySubcomponentImpl implements PublisherActivitySubcomponent {
    private PublisherActivitySubcomponentImpl(PublisherActivity publisherActivity) {
    }

    @CanIgnoreReturnValue
    private PublisherActivity injectPublisherActivity(PublisherActivity instance) {
      PublisherActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(PublisherActivity activity) {
      injectPublisherActivity(activity);
    }
  }

  // Builder for the episode and channel playback screen, keyed by VuitPlaybackActivity.class.
  private final class VuitPlaybackActivitySubcomponentBuilder implements VuitPlaybackActivitySubcomponent.Builder {
    @Override
    public VuitPlaybackActivitySubcomponent create(VuitPlaybackActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VuitPlaybackActivitySubcomponentImpl(activity);
    }
  }

  // Stateless, like the other subcomponents; its injector is a MembersInjector class from the
  // app.livetv package.
  private final class VuitPlaybackActivitySubcomponentImpl implements VuitPlaybackActivitySubcomponent {
    private VuitPlaybackActivitySubcomponentImpl(VuitPlaybackActivity vuitPlaybackActivity) {
    }

    @CanIgnoreReturnValue
    private VuitPlaybackActivity injectVuitPlaybackActivity(VuitPlaybackActivity instance) {
      // Receives the same scoped factory; the playback view model's ten use-case providers are
      // resolved only when it is requested.
      VuitPlaybackActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(VuitPlaybackActivity activity) {
      injectVuitPlaybackActivity(activity);
    }
  }

  // Builder for live channel playback, keyed by LiveChannelPlaybackActivity.class.
  private final class LiveChannelPlaybackActivitySubcomponentBuilder implements LiveChannelPlaybackActivitySubcomponent.Builder {
    @Override
    public LiveChannelPlaybackActivitySubcomponent create(LiveChannelPlaybackActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LiveChannelPlaybackActivitySubcomponentImpl(activity);
    }
  }

  private final class LiveChannelPlaybackActivitySubcomponentImpl implements LiveChannelPlaybackActivitySubcomponent {
    private LiveChannelPlaybackActivitySubcomponentImpl(LiveChannelPlaybackActivity liveChannelPlaybackActivity) {
    }

    @CanIgnoreReturnValue
    private LiveChannelPlaybackActivity injectLiveChannelPlaybackActivity(
        LiveChannelPlaybackActivity instance) {
      // Injects only the shared factory. LiveChannelPlaybackViewModel is reached through the map
      // entry that holds liveChannelPlaybackViewModelProvider.
      LiveChannelPlaybackActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(LiveChannelPlaybackActivity activity) {
      injectLiveChannelPlaybackActivity(activity);
    }
  }

  // Builder keyed by SettingsActivity.class; distinct from the SettingsFragment builder further
  // down.
  private final class SettingsActivitySubcomponentBuilder implements SettingsActivitySubcomponent.Builder {
    @Override
    public SettingsActivitySubcomponent create(SettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingsActivitySubcomponentImpl(activity);
    }
  }

  private final class SettingsActivitySubcomponentImpl implements SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivity settingsActivity) {
    }

    @CanIgnoreReturnValue
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      SettingsActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }
  }

  // Builder for the local connect screen, whose survey view model is one of the ten map entries.
  private final class LocalConnectActivitySubcomponentBuilder implements LocalConnectActivitySubcomponent.Builder {
    @Override
    public LocalConnectActivitySubcomponent create(LocalConnectActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LocalConnectActivitySubcomponentImpl(activity);
    }
  }

  private final class LocalConnectActivitySubcomponentImpl implements LocalConnectActivitySubcomponent {
    private LocalConnectActivitySubcomponentImpl(LocalConnectActivity localConnectActivity) {
    }

    @CanIgnoreReturnValue
    private LocalConnectActivity injectLocalConnectActivity(LocalConnectActivity instance) {
      LocalConnectActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(LocalConnectActivity activity) {
      injectLocalConnectActivity(activity);
    }
  }

  // Builder keyed by WebLinkActivity.class; its subcomponent injects only the shared factory.
  private final class WebLinkActivitySubcomponentBuilder implements WebLinkActivitySubcomponent.Builder {
    @Override
    public WebLinkActivitySubcomponent create(WebLinkActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebLinkActivitySubcomponentImpl(activity);
    }
  }

  private final class WebLinkActivitySubcomponentImpl implements WebLinkActivitySubcomponent {
    private WebLinkActivitySubcomponentImpl(WebLinkActivity webLinkActivity) {
    }

    @CanIgnoreReturnValue
    private WebLinkActivity injectWebLinkActivity(WebLinkActivity instance) {
      WebLinkActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(WebLinkActivity activity) {
      injectWebLinkActivity(activity);
    }
  }

  // Builder keyed by UsPrivacyActivity.class; it rejects null like the others.
  private final class UsPrivacyActivitySubcomponentBuilder implements UsPrivacyActivitySubcomponent.Builder {
    @Override
    public UsPrivacyActivitySubcomponent create(UsPrivacyActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UsPrivacyActivitySubcomponentImpl(activity);
    }
  }

  private final class UsPrivacyActivitySubcomponentImpl implements UsPrivacyActivitySubcomponent {
    private UsPrivacyActivitySubcomponentImpl(UsPrivacyActivity usPrivacyActivity) {
    }

    @CanIgnoreReturnValue
    private UsPrivacyActivity injectUsPrivacyActivity(UsPrivacyActivity instance) {
      UsPrivacyActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(UsPrivacyActivity activity) {
      injectUsPrivacyActivity(activity);
    }
  }

  // Builder for search. SearchViewModel's chain runs through the search use case and the group
  // repository, down to the scoped API and network manager.
  private final class SearchActivitySubcomponentBuilder implements SearchActivitySubcomponent.Builder {
    @Override
    public SearchActivitySubcomponent create(SearchActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SearchActivitySubcomponentImpl(activity);
    }
  }

  private final class SearchActivitySubcomponentImpl implements SearchActivitySubcomponent {
    private SearchActivitySubcomponentImpl(SearchActivity searchActivity) {
    }

    @CanIgnoreReturnValue
    private SearchActivity injectSearchActivity(SearchActivity instance) {
      SearchActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SearchActivity activity) {
      injectSearchActivity(activity);
    }
  }

  // Builder for the live event screen, whose view model uses the live event repository chain.
  private final class LiveEventActivitySubcomponentBuilder implements LiveEventActivitySubcomponent.Builder {
    @Override
    public LiveEventActivitySubcomponent create(LiveEventActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LiveEventActivitySubcomponentImpl(activity);
    }
  }

  private final class LiveEventActivitySubcomponentImpl implements LiveEventActivitySubcomponent {
    private LiveEventActivitySubcomponentImpl(LiveEventActivity liveEventActivity) {
    }

    @CanIgnoreReturnValue
    private LiveEventActivity injectLiveEventActivity(LiveEventActivity instance) {
      LiveEventActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(LiveEventActivity activity) {
      injectLiveEventActivity(activity);
    }
  }

  // Creates a subcomponent for each LocationSettingDialogFragment. A null fragment is rejected.
  private final class LocationSettingDialogFragmentSubcomponentBuilder implements LocationSettingDialogFragmentSubcomponent.Builder {
    @Override
    public LocationSettingDialogFragmentSubcomponent create(LocationSettingDialogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new LocationSettingDialogFragmentSubcomponentImpl(fragment);
    }
  }

  // Stateless; unlike the activity subcomponents, this one injects two members.
  private final class LocationSettingDialogFragmentSubcomponentImpl implements LocationSettingDialogFragmentSubcomponent {
    private LocationSettingDialogFragmentSubcomponentImpl(LocationSettingDialogFragment locationSettingDialogFragment) {
    }

    @CanIgnoreReturnValue
    private LocationSettingDialogFragment injectLocationSettingDialogFragment(LocationSettingDialogFragment instance) {
      // Shared, scoped factory.
      LocationSettingDialogFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // Storage comes from the module on each injection, as it does for LaunchActivity.
      LocationSettingDialogFragmentInjector.injectPreferenceStorage(instance, preferenceStorage());
      return instance;
    }

    @Override
    public void inject(LocationSettingDialogFragment fragment) {
      injectLocationSettingDialogFragment(fragment);
    }
  }

  // Serves EnvironmentSettingDialogFragment, as registered in the injector map.
  private final class EnvironmentSettingDialogFragmentSubcomponentBuilder implements EnvironmentSettingDialogFragmentSubcomponent.Builder {
    @Override
    public EnvironmentSettingDialogFragmentSubcomponent create(EnvironmentSettingDialogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new EnvironmentSettingDialogFragmentSubcomponentImpl(fragment);
    }
  }

  // Mirrors the location dialog's subcomponent: the factory, then preference storage.
  private final class EnvironmentSettingDialogFragmentSubcomponentImpl implements EnvironmentSettingDialogFragmentSubcomponent {
    private EnvironmentSettingDialogFragmentSubcomponentImpl(
        EnvironmentSettingDialogFragment environmentSettingDialogFragment) {
    }

    @CanIgnoreReturnValue
    private EnvironmentSettingDialogFragment injectEnvironmentSettingDialogFragment(
        EnvironmentSettingDialogFragment instance) {
      EnvironmentSettingDialogFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // Gets its own PreferenceStorage from the module call in preferenceStorage(); no instance is
      // shared with other screens through this component.
      EnvironmentSettingDialogFragmentInjector.injectPreferenceStorage(instance, preferenceStorage());
      return instance;
    }

    @Override
    public void inject(EnvironmentSettingDialogFragment fragment) {
      injectEnvironmentSettingDialogFragment(fragment);
    }
  }

  // Builder keyed by ProgramGuideFragment.class; it rejects null.
  private final class ProgramGuideFragmentSubcomponentBuilder implements ProgramGuideFragmentSubcomponent.Builder {
    @Override
    public ProgramGuideFragmentSubcomponent create(ProgramGuideFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ProgramGuideFragmentSubcomponentImpl(fragment);
    }
  }

  // Stateless; it injects only the shared view model factory.
  private final class ProgramGuideFragmentSubcomponentImpl implements ProgramGuideFragmentSubcomponent {
    private ProgramGuideFragmentSubcomponentImpl(ProgramGuideFragment fragment) {
    }

    @CanIgnoreReturnValue
    private ProgramGuideFragment injectProgramGuideFragment(ProgramGuideFragment instance) {
      ProgramGuideFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(ProgramGuideFragment fragment) {
      injectProgramGuideFragment(fragment);
    }
  }

  // Fragment-level builder keyed by SettingsFragment.class, separate from SettingsActivity's
  // builder.
  private final class SettingsFragmentSubcomponentBuilder implements SettingsFragmentSubcomponent.Builder {
    @Override
    public SettingsFragmentSubcomponent create(SettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SettingsFragmentSubcomponentImpl(fragment);
    }
  }

  // Stateless; it injects only the shared view model factory.
  private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
    private SettingsFragmentSubcomponentImpl(SettingsFragment settingsFragment) {
    }

    @CanIgnoreReturnValue
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      SettingsFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SettingsFragment fragment) {
      injectSettingsFragment(fragment);
    }
  }

  // Last builder. Its provider is the final entry both in initialize and in activityInjectorsMap.
  private final class EpgLiveFragmentSubcomponentBuilder implements EpgLiveFragmentSubcomponent.Builder {
    @Override
    public EpgLiveFragmentSubcomponent create(EpgLiveFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new EpgLiveFragmentSubcomponentImpl(fragment);
    }
  }

  // Stateless subcomponent that injects two members.
  private final class EpgLiveFragmentSubcomponentImpl implements EpgLiveFragmentSubcomponent {
    private EpgLiveFragmentSubcomponentImpl(EpgLiveFragment epgLiveFragment) {
    }

    /**
     * Sets preference storage before the view model factory, the reverse of LocationSettingDialogFragment.
     * Both are plain field sets, so the order has no effect on the result.
     */
    @CanIgnoreReturnValue
    private EpgLiveFragment injectEpgLiveFragment(EpgLiveFragment instance) {
      EpgLiveFragmentInjector.injectPreferenceStorage(instance, preferenceStorage());
      EpgLiveFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Entry point that the subcomponent interface exposes; the helper's returned instance is
     * ignored here.
     */
    @Override
    public void inject(EpgLiveFragment fragment) {
      injectEpgLiveFragment(fragment);
    }
  }
}
