/*
 * Dagger factory that builds a ChannelRepository by passing a DwidioApi and a NetworkManager to
 * SharedCoreModule.provideChannelRepository. Both dependencies are held as providers and read only
 * when get runs, so creating the factory builds neither of them. A null from the module is
 * rejected.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.ChannelRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideChannelRepositoryFactory implements Factory<ChannelRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideChannelRepositoryFactory(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ChannelRepository get() {
    // The API is resolved before the network manager, and every call asks the module again, so any
    // sharing of the repository must come from the module or from a scope around this factory.
    return provideChannelRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideChannelRepositoryFactory create(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideChannelRepositoryFactory(module, dwidioApiProvider, networkManagerProvider);
  }

  public static ChannelRepository provideChannelRepository(SharedCoreModule instance,
      DwidioApi dwidioApi, NetworkManager networkManager) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideChannelRepository(dwidioApi, networkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
