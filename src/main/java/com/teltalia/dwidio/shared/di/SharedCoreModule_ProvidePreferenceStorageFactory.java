/*
 * Supplies a PreferenceStorage by asking SharedCoreModule to build one from a Context and a Gson.
 * Both are pulled from their providers at the moment of the request. Callers can either hold a
 * factory instance and call get(), or call the static providePreferenceStorage with dependencies
 * already in hand.
 */
package com.teltalia.dwidio.shared.di;

import android.content.Context;

import com.google.gson.Gson;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvidePreferenceStorageFactory
    implements Factory<PreferenceStorage> {
  private final SharedCoreModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public SharedCoreModule_ProvidePreferenceStorageFactory(
      SharedCoreModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferenceStorage get() {
    // Each call fetches fresh values from both providers and asks the module again, so this class
    // keeps no instance.
    return providePreferenceStorage(module, contextProvider.get(), gsonProvider.get());
  }

  public static SharedCoreModule_ProvidePreferenceStorageFactory create(
      SharedCoreModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new SharedCoreModule_ProvidePreferenceStorageFactory(
        module, contextProvider, gsonProvider);
  }

  public static PreferenceStorage providePreferenceStorage(
      SharedCoreModule instance, Context context, Gson gson) {
    // If the module returns null, the caller gets a NullPointerException carrying this message
    // instead of the null.
    return Preconditions.checkNotNull(
        instance.providePreferenceStorage(context, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
