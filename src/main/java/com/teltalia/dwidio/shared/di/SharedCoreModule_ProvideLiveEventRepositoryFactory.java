/*
 * Dagger factory that builds a LiveEventRepository by passing a DwidioApi and a NetworkManager to
 * SharedCoreModule.provideLiveEventRepository. Both dependencies are held as providers and read
 * only when get runs, so creating the factory builds neither of them.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.LiveEventRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideLiveEventRepositoryFactory implements Factory<LiveEventRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideLiveEventRepositoryFactory(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public LiveEventRepository get() {
    // The API provider is read before the network manager provider, and each call goes to the
    // module again, so repeated calls can return different repositories.
    return provideLiveEventRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideLiveEventRepositoryFactory create(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideLiveEventRepositoryFactory(module, dwidioApiProvider, networkManagerProvider);
  }

  public static LiveEventRepository provideLiveEventRepository(SharedCoreModule instance,
      DwidioApi dwidioApi, NetworkManager networkManager) {
    // If the module returns null, this throws a NullPointerException with this message instead of
    // returning null.
    return Preconditions.checkNotNull(instance.provideLiveEventRepository(dwidioApi, networkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
