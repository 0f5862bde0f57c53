/*
 * Wraps a SharedPreferences provider for Dagger to build DemoApiEnvironmentPreference. create
 * makes the factory, and get pulls a SharedPreferences from the provider at call time, not at
 * construction, then passes it to the static newInstance. Callers that already hold a
 * SharedPreferences can also call newInstance directly.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DemoApiEnvironmentPreference on every call, from the sharedPreferences.
 */
public final class DemoApiEnvironmentPreference_Factory implements Factory<DemoApiEnvironmentPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DemoApiEnvironmentPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DemoApiEnvironmentPreference get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static DemoApiEnvironmentPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DemoApiEnvironmentPreference_Factory(sharedPreferencesProvider);
  }

  public static DemoApiEnvironmentPreference newInstance(SharedPreferences sharedPreferences) {
    return new DemoApiEnvironmentPreference(sharedPreferences);
  }
}
