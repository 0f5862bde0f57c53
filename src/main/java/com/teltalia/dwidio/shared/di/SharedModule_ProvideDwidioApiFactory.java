/*
 * Supplies the DwidioApi client by passing an OkHttpClient, a Gson, AppExecutors, a NetworkManager
 * and a DemoApiEnvironmentPreference to SharedModule's provideDwidioApi. The factory keeps one
 * provider per input and resolves them only when get() is called. Each request therefore sees
 * whatever those providers return at that moment, including the environment preference object. The
 * static provideDwidioApi is the common path for both get() and direct callers, and it rejects a
 * null client.
 */
package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedModule_ProvideDwidioApiFactory implements Factory<DwidioApi> {
  private final SharedModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  /**
   * Typed for DemoApiEnvironmentPreference; the module receives its value as the last argument.
   */
  private final Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideDwidioApiFactory(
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
  public DwidioApi get() {
    // Resolves the five providers left to right on each call, and the module builds the client
    // from them; this class keeps no instance.
    return provideDwidioApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  /**
   * Same as the constructor, with the same argument order.
   */
  public static SharedModule_ProvideDwidioApiFactory create(
      SharedModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideDwidioApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  public static DwidioApi provideDwidioApi(
      SharedModule instance,
      OkHttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideDwidioApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
