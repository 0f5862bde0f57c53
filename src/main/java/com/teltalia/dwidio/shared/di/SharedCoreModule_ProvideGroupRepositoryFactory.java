/*
 * Dagger factory that builds a GroupRepository from a DwidioApi and a NetworkManager through
 * SharedCoreModule.provideGroupRepository. Both inputs stay behind providers until get runs, so
 * neither is built when the factory is created.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.GroupRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideGroupRepositoryFactory implements Factory<GroupRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideGroupRepositoryFactory(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public GroupRepository get() {
    // The providers are read in parameter order on every call, and each call reaches the module
    // again, so this factory by itself does not guarantee a single repository.
    return provideGroupRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideGroupRepositoryFactory create(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideGroupRepositoryFactory(module, dwidioApiProvider, networkManagerProvider);
  }

  public static GroupRepository provideGroupRepository(SharedCoreModule instance,
      DwidioApi dwidioApi, NetworkManager networkManager) {
    // A null result from the module throws a NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideGroupRepository(dwidioApi, networkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
