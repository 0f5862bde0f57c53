/*
 * Supplies a ShowRepository built by SharedCoreModule from a DwidioApi and a NetworkManager.
 * Construction only stores the providers. get() resolves both and forwards to the static
 * provideShowRepository, which invokes the module and refuses a null result.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.ShowRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideShowRepositoryFactory
    implements Factory<ShowRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideShowRepositoryFactory(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ShowRepository get() {
    // Both providers are asked on every call, DwidioApi first. The module is then asked for a
    // ShowRepository each time, since this class keeps none.
    return provideShowRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideShowRepositoryFactory create(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideShowRepositoryFactory(
        module, dwidioApiProvider, networkManagerProvider);
  }

  public static ShowRepository provideShowRepository(
      SharedCoreModule instance, DwidioApi dwidioApi, NetworkManager networkManager) {
    // A null repository from the module is replaced by a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideShowRepository(dwidioApi, networkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
