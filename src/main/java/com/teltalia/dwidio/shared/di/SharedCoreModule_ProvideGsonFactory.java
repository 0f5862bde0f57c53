/*
 * Dagger factory that returns the Gson built by SharedCoreModule.provideGson and rejects a null
 * result.
 */
package com.teltalia.dwidio.shared.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideGsonFactory implements Factory<Gson> {
  private final SharedCoreModule module;

  public SharedCoreModule_ProvideGsonFactory(SharedCoreModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // The module is called on every get, so a new Gson may be built each time unless the module
    // reuses one.
    return provideGson(module);
  }

  public static SharedCoreModule_ProvideGsonFactory create(SharedCoreModule module) {
    return new SharedCoreModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(SharedCoreModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
