package com.teltalia.dwidio.shared.di;

import android.content.Context;
import android.content.SharedPreferences;

import inject.FactoryProvider;

import internal.Factory;
import internal.Preconditions;

/**
 * Factory for SharedPreferences, built from the Context supplied by contextProvider on each get().
 */
public final class SharedCoreModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedCoreModule module;

  private final FactoryProvider<Context> contextProvider;

  public SharedCoreModule_ProvideSharedPreferencesFactory(
      SharedCoreModule module, FactoryProvider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SharedCoreModule_ProvideSharedPreferencesFactory create(
      SharedCoreModule module, FactoryProvider<Context> contextProvider) {
    return new SharedCoreModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Null from the module's provideSharedPreferences throws here, so callers can rely on a non-null
   * result.
   */
  public static SharedPreferences provideSharedPreferences(
      SharedCoreModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
