/*
 * Supplies a WhiteLabelApi client by passing an OkHttpClient, a Gson, AppExecutors, a
 * NetworkManager and a DemoApiEnvironmentPreference to SharedModule's provideWhiteLabelApi. The
 * providers are stored at construction and resolved in parameter order only when get() runs. get()
 * and direct callers share the static provideWhiteLabelApi, which calls the module and throws
 * NullPointerException with a fixed message when the module returns null. The StreamRepository and
 * SessionRepository factories each take a WhiteLabelApi as one of their inputs.
 */
package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedModule_ProvideWhiteLabelApiFactory implements Factory<WhiteLabelApi> {
  private final SharedModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  /**
   * Environment preference handed to the module last, after the NetworkManager.
   */
  private final Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideWhiteLabelApiFactory(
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
  public WhiteLabelApi get() {
    // Each call resolves all five providers and asks the module for a client. A provider that
    // throws aborts the call before the module is reached.
    return provideWhiteLabelApi(
        module,
        httpClientProvider.get(),
        gsonProvider.get(),
        appExecutorsProvider.get(),
        networkManagerProvider.get(),
        apiEnvironmentPreferenceProvider.get());
  }

  /**
   * Same as calling the constructor directly with these arguments.
   */
  public static SharedModule_ProvideWhiteLabelApiFactory create(
      SharedModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideWhiteLabelApiFactory(
        module,
        httpClientProvider,
        gsonProvider,
        appExecutorsProvider,
        networkManagerProvider,
        apiEnvironmentPreferenceProvider);
  }

  public static WhiteLabelApi provideWhiteLabelApi(
      SharedModule instance,
      OkHttpClient httpClient,
      Gson gson,
      AppExecutors appExecutors,
      NetworkManager networkManager,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideWhiteLabelApi(
            httpClient, gson, appExecutors, networkManager, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
