/*
 * Dagger factory that builds the NetworkManager binding from the Application through
 * SharedCoreModule.provideNetworkStatusManager, reading the Application provider again on each
 * get.
 */
package com.teltalia.dwidio.shared.di;

import android.app.Application;

import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideNetworkStatusManagerFactory implements Factory<NetworkManager> {
  private final SharedCoreModule module;

  private final Provider<Application> applicationProvider;

  public SharedCoreModule_ProvideNetworkStatusManagerFactory(SharedCoreModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NetworkManager get() {
    return provideNetworkStatusManager(module, applicationProvider.get());
  }

  public static SharedCoreModule_ProvideNetworkStatusManagerFactory create(SharedCoreModule module,
      Provider<Application> applicationProvider) {
    return new SharedCoreModule_ProvideNetworkStatusManagerFactory(module, applicationProvider);
  }

  public static NetworkManager provideNetworkStatusManager(SharedCoreModule instance,
      Application application) {
    // The null check makes a module that returns null fail here with a NullPointerException,
    // rather than later at the first use of the NetworkManager.
    return Preconditions.checkNotNull(instance.provideNetworkStatusManager(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
