/*
 * Supplies AttemptLocationSettingsResolutionPreference to a Dagger graph in two ways. create wraps
 * a SharedPreferences provider so that get can build from it on demand. The static newInstance
 * builds straight from a SharedPreferences the caller already holds. get simply chains the two, so
 * both paths construct the preference the same way.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AttemptLocationSettingsResolutionPreference on every call, from the sharedPreferences.
 */
public final class AttemptLocationSettingsResolutionPreference_Factory implements Factory<AttemptLocationSettingsResolutionPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AttemptLocationSettingsResolutionPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AttemptLocationSettingsResolutionPreference get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static AttemptLocationSettingsResolutionPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AttemptLocationSettingsResolutionPreference_Factory(sharedPreferencesProvider);
  }

  public static AttemptLocationSettingsResolutionPreference newInstance(SharedPreferences sharedPreferences) {
    return new AttemptLocationSettingsResolutionPreference(sharedPreferences);
  }
}
