/*
 * Dagger factory that gets AppExecutors from SharedCoreModule.provideAppExecutors each time get is
 * called.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.AppExecutors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideAppExecutorsFactory implements Factory<AppExecutors> {
  private final SharedCoreModule module;

  public SharedCoreModule_ProvideAppExecutorsFactory(SharedCoreModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideAppExecutors(module);
  }

  public static SharedCoreModule_ProvideAppExecutorsFactory create(SharedCoreModule module) {
    return new SharedCoreModule_ProvideAppExecutorsFactory(module);
  }

  /**
   * If the module returns null, this throws a NullPointerException with the given message, because
   * the binding is not marked nullable.
   */
  public static AppExecutors provideAppExecutors(SharedCoreModule instance) {
    return Preconditions.checkNotNull(instance.provideAppExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
