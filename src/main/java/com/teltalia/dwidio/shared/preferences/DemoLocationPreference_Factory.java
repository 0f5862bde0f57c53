/*
 * Builds DemoLocationPreference for Dagger from two providers held side by side: each get fetches
 * a SharedPreferences and then a Gson and hands both, in the constructor's order, to newInstance.
 * create only wraps the providers, so neither is queried until the first get. newInstance skips
 * the providers for callers that already have both objects.
 */
package com.teltalia.dwidio.shared.preferences;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DemoLocationPreference on every call, from the sharedPreferences and the gson.
 */
public final class DemoLocationPreference_Factory implements Factory<DemoLocationPreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public DemoLocationPreference_Factory(Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DemoLocationPreference get() {
    return newInstance(sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public static DemoLocationPreference_Factory create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new DemoLocationPreference_Factory(sharedPreferencesProvider, gsonProvider);
  }

  public static DemoLocationPreference newInstance(SharedPreferences sharedPreferences, Gson gson) {
    return new DemoLocationPreference(sharedPreferences, gson);
  }
}
