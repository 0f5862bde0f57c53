/*
 * Supplies Android SharedPreferences by handing a Context, taken from its provider on each get(),
 * to SharedCoreModule's provideSharedPreferences. The static method makes the module call and
 * fails with NullPointerException if the module returns null.
 */
package com.teltalia.dwidio.shared.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedCoreModule module;

  private final Provider<Context> contextProvider;

  public SharedCoreModule_ProvideSharedPreferencesFactory(
      SharedCoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Every get() makes a new module call, and nothing here keeps the result.
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SharedCoreModule_ProvideSharedPreferencesFactory create(
      SharedCoreModule module, Provider<Context> contextProvider) {
    return new SharedCoreModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(
      SharedCoreModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
