/*
 * Supplies a LocationProvider by giving an Application and a DemoLocationPreference to
 * SharedModule's provideLocationProvider. The factory holds the module and two providers. get()
 * resolves the Application first, then the preference, and delegates to the static
 * provideLocationProvider. That static method can also be called directly with resolved values,
 * and it raises NullPointerException if the module returns null.
 */
package com.teltalia.dwidio.shared.di;

import android.app.Application;

import com.teltalia.dwidio.shared.location.LocationProvider;
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedModule_ProvideLocationProviderFactory
    implements Factory<LocationProvider> {
  private final SharedModule module;

  /**
   * Takes an Application rather than a general Context, so the module receives the application
   * object.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<DemoLocationPreference> locationPreferenceProvider;

  public SharedModule_ProvideLocationProviderFactory(
      SharedModule module,
      Provider<Application> applicationProvider,
      Provider<DemoLocationPreference> locationPreferenceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.locationPreferenceProvider = locationPreferenceProvider;
  }

  @Override
  public LocationProvider get() {
    // Nothing is cached: each call asks both providers and the module again.
    return provideLocationProvider(
        module, applicationProvider.get(), locationPreferenceProvider.get());
  }

  public static SharedModule_ProvideLocationProviderFactory create(
      SharedModule module,
      Provider<Application> applicationProvider,
      Provider<DemoLocationPreference> locationPreferenceProvider) {
    return new SharedModule_ProvideLocationProviderFactory(
        module, applicationProvider, locationPreferenceProvider);
  }

  public static LocationProvider provideLocationProvider(
      SharedModule instance, Application application, DemoLocationPreference locationPreference) {
    // Message attached to the NullPointerException that is thrown on a null return.
    return Preconditions.checkNotNull(
        instance.provideLocationProvider(application, locationPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
