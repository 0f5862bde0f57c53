/*
 * Supplies a ScheduleRepository by passing a DwidioApi and a NetworkManager to SharedCoreModule's
 * provideScheduleRepository. The constructor only stores the module and the two providers, and
 * nothing is resolved until get() runs. get() pulls both dependencies and delegates to the static
 * method, which rejects a null result.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.repository.ScheduleRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideScheduleRepositoryFactory
    implements Factory<ScheduleRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideScheduleRepositoryFactory(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ScheduleRepository get() {
    // Arguments are evaluated left to right, so on every call the DwidioApi provider is asked
    // before the NetworkManager provider.
    return provideScheduleRepository(module, dwidioApiProvider.get(), networkManagerProvider.get());
  }

  /**
   * Static shortcut that does the same as calling the constructor with these arguments.
   */
  public static SharedCoreModule_ProvideScheduleRepositoryFactory create(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideScheduleRepositoryFactory(
        module, dwidioApiProvider, networkManagerProvider);
  }

  public static ScheduleRepository provideScheduleRepository(
      SharedCoreModule instance, DwidioApi dwidioApi, NetworkManager networkManager) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideScheduleRepository(dwidioApi, networkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
