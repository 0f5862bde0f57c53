/*
 * Dagger factory for ShouldShowDemoSettingsPreference: create keeps the SharedPreferences
 * provider, get looks it up afresh on each call and delegates to newInstance. newInstance holds
 * the single constructor call, so a change to how the preference is built belongs there and both
 * paths pick it up.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ShouldShowDemoSettingsPreference on every call, from the sharedPreferences.
 */
public final class ShouldShowDemoSettingsPreference_Factory implements Factory<ShouldShowDemoSettingsPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShouldShowDemoSettingsPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ShouldShowDemoSettingsPreference get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static ShouldShowDemoSettingsPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShouldShowDemoSettingsPreference_Factory(sharedPreferencesProvider);
  }

  public static ShouldShowDemoSettingsPreference newInstance(SharedPreferences sharedPreferences) {
    return new ShouldShowDemoSettingsPreference(sharedPreferences);
  }
}
