package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.LiveLoggingApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import http.HttpClient;

import inject.FactoryProvider;

import internal.Factory;
import internal.Preconditions;

/**
 * Factory producing a LiveLoggingApi through the module method named provideLiveTVDwidioApi; the
 * class takes that method's name, not the returned type's.
 */
public final class SharedModule_ProvideLiveTVDwidioApiFactory
    implements Factory<LiveLoggingApi> {
  private final SharedModule module;

  private final FactoryProvider<HttpClient> httpClientProvider;

  private final FactoryProvider<Gson> gsonProvider;

  private final FactoryProvider<AppExecutors> appExecutorsProvider;

  private final FactoryProvider<NetworkManager> networkManagerProvider;

  private final FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideLiveTVDwidioApiFactory(
      SharedModule module,
      FactoryProvider<HttpClient> httpClientProvider,
      FactoryProvider<Gson> gsonProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.apiEnvironmentPreferenceProvider = apiEnvironmentPreferenceProvider;
  }

  @Override
  public LiveLoggingApi get() {
    // Takes the same five dependencies as the DwidioApi factory, each resolved fresh on every
    // get().
    return provideLiveTVDwidioApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  public static SharedModule_ProvideLiveTVDwidioApiFactory create(
      SharedModule module,
      FactoryProvider<HttpClient> httpClientProvider,
      FactoryProvider<Gson> gsonProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideLiveTVDwidioApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  /**
   * Returns LiveLoggingApi despite the method name; callers should go by the declared return type.
   */
  public static LiveLoggingApi provideLiveTVDwidioApi(
      SharedModule instance,
      HttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // Null from the module is rejected here, so the returned logging API is never null.
    return Preconditions.checkNotNull(
        instance.provideLiveTVDwidioApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
