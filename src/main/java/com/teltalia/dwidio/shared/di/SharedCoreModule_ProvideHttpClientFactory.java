/*
 * Dagger factory for the OkHttpClient binding. The three inputs are drawn from their providers on
 * every get and passed to SharedCoreModule.provideHttpClient, whose result must not be null.
 * Because the factory holds providers rather than values, the context, location source and
 * preference are not built until a client is requested.
 */
package com.teltalia.dwidio.shared.di;

import android.content.Context;

import com.teltalia.dwidio.shared.location.LocationProvider;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the OkHttpClient from a context, a location source and the privacy opt-out preference.
 */
public final class SharedCoreModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final SharedCoreModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;

  public SharedCoreModule_ProvideHttpClientFactory(SharedCoreModule module,
      Provider<Context> contextProvider, Provider<LocationProvider> locationProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationProvider = locationProvider;
    this.usPrivacyOptOutPreferenceProvider = usPrivacyOptOutPreferenceProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are read from left to right, so the Context is obtained before the location
    // source and the preference.
    return provideHttpClient(module, contextProvider.get(), locationProvider.get(), usPrivacyOptOutPreferenceProvider.get());
  }

  /**
   * Returns a new factory on each call, and nothing is cached here.
   */
  public static SharedCoreModule_ProvideHttpClientFactory create(SharedCoreModule module,
      Provider<Context> contextProvider, Provider<LocationProvider> locationProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider) {
    return new SharedCoreModule_ProvideHttpClientFactory(module, contextProvider, locationProvider, usPrivacyOptOutPreferenceProvider);
  }

  /**
   * get uses this static form, and callers that already hold resolved inputs can call it directly.
   * A null result from the module throws a NullPointerException with the message below.
   */
  public static OkHttpClient provideHttpClient(SharedCoreModule instance, Context context,
      LocationProvider locationProvider,
      UsPrivacyOptOutPreference usPrivacyOptOutPreference) {
    return Preconditions.checkNotNull(instance.provideHttpClient(context, locationProvider, usPrivacyOptOutPreference), "Cannot return null from a non-@Nullable @Provides method");
  }
}
