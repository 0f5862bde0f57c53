/*
 * Dagger factory for the LiveSessionRepository binding, built by
 * SharedCoreModule.provideLiveLogRepository from six inputs: a live logging API, a white-label
 * API, a network manager, a user environment context provider, the privacy opt-out preference and
 * AppExecutors. Each input is held as a provider and resolved only when get runs, so none of them
 * is built when the factory is created. A null from the module throws a NullPointerException.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.api.LiveLoggingApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;
import com.teltalia.dwidio.shared.repository.LiveSessionRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a LiveSessionRepository through the module's provideLiveLogRepository, which takes the
 * live logging API in the place where the session repository takes the main API.
 */
public final class SharedCoreModule_ProvideLiveLogRepositoryFactory implements Factory<LiveSessionRepository> {
  private final SharedCoreModule module;

  /**
   * The live logging API, to which the repository sends its log entries.
   */
  private final Provider<LiveLoggingApi> liveLoggingApiProvider;

  private final Provider<WhiteLabelApi> whiteLabelApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  /**
   * Unlike the other provider fields, this one has no Provider suffix, because the type it
   * supplies already ends in Provider.
   */
  private final Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider;

  private final Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public SharedCoreModule_ProvideLiveLogRepositoryFactory(SharedCoreModule module,
      Provider<LiveLoggingApi> liveLoggingApiProvider, Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.module = module;
    this.liveLoggingApiProvider = liveLoggingApiProvider;
    this.whiteLabelApiProvider = whiteLabelApiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.userEnvironmentContextProvider = userEnvironmentContextProvider;
    this.usPrivacyOptOutPreferenceProvider = usPrivacyOptOutPreferenceProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LiveSessionRepository get() {
    // The six providers are read in parameter order, and each call reaches the module again, so
    // repeated calls can yield separate repositories unless a scope around this factory caches
    // one.
    return provideLiveLogRepository(module, liveLoggingApiProvider.get(), whiteLabelApiProvider.get(), networkManagerProvider.get(), userEnvironmentContextProvider.get(), usPrivacyOptOutPreferenceProvider.get(), appExecutorsProvider.get());
  }

  /**
   * The argument order must match the constructor, and because all six providers have distinct
   * types, the compiler rejects a swapped pair.
   */
  public static SharedCoreModule_ProvideLiveLogRepositoryFactory create(SharedCoreModule module,
      Provider<LiveLoggingApi> liveLoggingApiProvider, Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new SharedCoreModule_ProvideLiveLogRepositoryFactory(module, liveLoggingApiProvider, whiteLabelApiProvider, networkManagerProvider, userEnvironmentContextProvider, usPrivacyOptOutPreferenceProvider, appExecutorsProvider);
  }

  /**
   * Takes values that are already resolved, and get routes through here so that the null check
   * lives in one place.
   */
  public static LiveSessionRepository provideLiveLogRepository(SharedCoreModule instance,
      LiveLoggingApi liveLoggingApi, WhiteLabelApi whiteLabelApi, NetworkManager networkManager,
      UserEnvironmentContextProvider userEnvironmentContextProvider,
      UsPrivacyOptOutPreference usPrivacyOptOutPreference, AppExecutors appExecutors) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideLiveLogRepository(liveLoggingApi, whiteLabelApi, networkManager, userEnvironmentContextProvider, usPrivacyOptOutPreference, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
