/*
 * Dagger factory that builds a MarqueeRepository by passing a DwidioApi and a NetworkManager to
 * SharedCoreModule.provideMarqueeRepository. Both dependencies are held as providers and read only
 * when get runs, so creating the factory builds neither of them.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.MarqueeRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideMarqueeRepositoryFactory implements Factory<MarqueeRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideMarqueeRepositoryFactory(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public MarqueeRepository get() {
    // The API is resolved before the network manager, and every call reaches the module again, so
    // any sharing of the repository must come from the module or from a scope around this factory.
    return provideMarqueeRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideMarqueeRepositoryFactory create(SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideMarqueeRepositoryFactory(module, dwidioApiProvider, networkManagerProvider);
  }

  public static MarqueeRepository provideMarqueeRepository(SharedCoreModule instance,
      DwidioApi dwidioApi, NetworkManager networkManager) {
    // A null from the module throws a NullPointerException with this message rather than being
    // passed to the caller.
    return Preconditions.checkNotNull(instance.provideMarqueeRepository(dwidioApi, networkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
