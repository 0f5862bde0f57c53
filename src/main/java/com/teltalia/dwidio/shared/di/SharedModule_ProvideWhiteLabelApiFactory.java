package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import http.HttpClient;

import inject.FactoryProvider;

import internal.Factory;
import internal.Preconditions;

/**
 * Factory for WhiteLabelApi, fed the same five dependencies as the DwidioApi and LiveLoggingApi
 * factories.
 */
public final class SharedModule_ProvideWhiteLabelApiFactory implements Factory<WhiteLabelApi> {
  private final SharedModule module;

  private final FactoryProvider<HttpClient> httpClientProvider;

  private final FactoryProvider<Gson> gsonProvider;

  private final FactoryProvider<AppExecutors> appExecutorsProvider;

  private final FactoryProvider<NetworkManager> networkManagerProvider;

  private final FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideWhiteLabelApiFactory(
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
  public WhiteLabelApi get() {
    // Each provider is resolved per call in parameter order; nothing is cached in this factory.
    return provideWhiteLabelApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  public static SharedModule_ProvideWhiteLabelApiFactory create(
      SharedModule module,
      FactoryProvider<HttpClient> httpClientProvider,
      FactoryProvider<Gson> gsonProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideWhiteLabelApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  /**
   * Static entry whose parameters mirror the module method exactly; keep them aligned if either
   * signature changes.
   */
  public static WhiteLabelApi provideWhiteLabelApi(
      SharedModule instance,
      HttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // Null from provideWhiteLabelApi throws here, since dependents such as the session and stream
    // repositories expect a value.
    return Preconditions.checkNotNull(
        instance.provideWhiteLabelApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
