/*
 * A Dagger factory for ClosedCaptionPreference: create stores the SharedPreferences provider, and
 * each get asks it for a SharedPreferences and forwards it to newInstance, the one place the
 * constructor is called. Whether calls share one SharedPreferences depends only on what that
 * provider returns.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ClosedCaptionPreference on every call, from the sharedPreferences.
 */
public final class ClosedCaptionPreference_Factory implements Factory<ClosedCaptionPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ClosedCaptionPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ClosedCaptionPreference get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static ClosedCaptionPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ClosedCaptionPreference_Factory(sharedPreferencesProvider);
  }

  public static ClosedCaptionPreference newInstance(SharedPreferences sharedPreferences) {
    return new ClosedCaptionPreference(sharedPreferences);
  }
}
