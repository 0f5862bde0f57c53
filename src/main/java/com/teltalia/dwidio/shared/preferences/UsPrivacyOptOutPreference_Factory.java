/*
 * Supplies UsPrivacyOptOutPreference instances: the factory from create defers to its
 * SharedPreferences provider on every get and then to newInstance. Callers may also use
 * newInstance directly when they already hold a SharedPreferences. Nothing is kept here, so each
 * get constructs a separate preference object.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new UsPrivacyOptOutPreference on every call, from the sharedPreferences.
 */
public final class UsPrivacyOptOutPreference_Factory implements Factory<UsPrivacyOptOutPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public UsPrivacyOptOutPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UsPrivacyOptOutPreference get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static UsPrivacyOptOutPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new UsPrivacyOptOutPreference_Factory(sharedPreferencesProvider);
  }

  public static UsPrivacyOptOutPreference newInstance(SharedPreferences sharedPreferences) {
    return new UsPrivacyOptOutPreference(sharedPreferences);
  }
}
