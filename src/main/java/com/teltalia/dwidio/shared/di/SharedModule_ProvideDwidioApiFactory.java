package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import http.HttpClient;

import inject.FactoryProvider;

import internal.Factory;
import internal.Preconditions;

/**
 * Factory for DwidioApi, built from an HTTP client, Gson, executors, network state and the API
 * environment preference.
 */
public final class SharedModule_ProvideDwidioApiFactory implements Factory<DwidioApi> {
  private final SharedModule module;

  private final FactoryProvider<HttpClient> httpClientProvider;

  private final FactoryProvider<Gson> gsonProvider;

  private final FactoryProvider<AppExecutors> appExecutorsProvider;

  private final FactoryProvider<NetworkManager> networkManagerProvider;

  private final FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideDwidioApiFactory(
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
  public DwidioApi get() {
    // All five providers are resolved before the module runs, so a failure in any of them prevents
    // the API from being built.
    return provideDwidioApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  public static SharedModule_ProvideDwidioApiFactory create(
      SharedModule module,
      FactoryProvider<HttpClient> httpClientProvider,
      FactoryProvider<Gson> gsonProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideDwidioApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  /**
   * Static entry used by get() and by callers holding the dependencies already; the argument list
   * mirrors the module method one for one.
   */
  public static DwidioApi provideDwidioApi(
      SharedModule instance,
      HttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // A null API from the module is turned into an exception here instead of being handed to
    // repositories that need it.
    return Preconditions.checkNotNull(
        instance.provideDwidioApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
