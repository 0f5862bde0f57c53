/*
 * Dagger factory that turns the Application into the Context binding through
 * SharedCoreModule.provideContext, reading the Application provider again on each get.
 */
package com.teltalia.dwidio.shared.di;

import android.app.Application;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideContextFactory implements Factory<Context> {
  private final SharedCoreModule module;

  private final Provider<Application> applicationProvider;

  public SharedCoreModule_ProvideContextFactory(SharedCoreModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, applicationProvider.get());
  }

  public static SharedCoreModule_ProvideContextFactory create(SharedCoreModule module,
      Provider<Application> applicationProvider) {
    return new SharedCoreModule_ProvideContextFactory(module, applicationProvider);
  }

  public static Context provideContext(SharedCoreModule instance, Application application) {
    // The null check makes a module that returns null fail here with a NullPointerException,
    // rather than later at the first use of the Context.
    return Preconditions.checkNotNull(instance.provideContext(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
