/*
 * Supplies a LiveLoggingApi through SharedModule's provideLiveTVDwidioApi. It uses the same five
 * inputs as the DwidioApi factory: an OkHttpClient, a Gson, AppExecutors, a NetworkManager and a
 * DemoApiEnvironmentPreference. The providers are stored at construction and resolved only when
 * get() runs. get() forwards to the static provideLiveTVDwidioApi, which calls the module and
 * turns a null return into a NullPointerException.
 */
package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.LiveLoggingApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces LiveLoggingApi values, obtained from the module method provideLiveTVDwidioApi.
 */
public final class SharedModule_ProvideLiveTVDwidioApiFactory
    implements Factory<LiveLoggingApi> {
  private final SharedModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  private final Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideLiveTVDwidioApiFactory(
      SharedModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.apiEnvironmentPreferenceProvider = apiEnvironmentPreferenceProvider;
  }

  @Override
  public LiveLoggingApi get() {
    // Every call resolves all five providers in parameter order and asks the module for a new
    // client. An exception from any provider stops the call before the module is reached.
    return provideLiveTVDwidioApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments.
   */
  public static SharedModule_ProvideLiveTVDwidioApiFactory create(
      SharedModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideLiveTVDwidioApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  public static LiveLoggingApi provideLiveTVDwidioApi(
      SharedModule instance,
      OkHttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // Rejects a null client with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideLiveTVDwidioApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
