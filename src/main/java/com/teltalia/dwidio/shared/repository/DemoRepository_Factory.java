/*
 * Dagger factory for DemoRepository: create keeps providers of the DwidioApi and the
 * NetworkManager, and each get resolves both, the api first, before passing them to newInstance,
 * the only constructor call. Neither provider is touched until get runs, and no result is kept
 * here, so every get returns a separate repository.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.util.NetworkManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DemoRepository on every call, from the dwidioApi and the networkManager.
 */
public final class DemoRepository_Factory implements Factory<DemoRepository> {
  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public DemoRepository_Factory(Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public DemoRepository get() {
    return newInstance(dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static DemoRepository_Factory create(Provider<DwidioApi> dwidioApiProvider, Provider<NetworkManager> networkManagerProvider) {
    return new DemoRepository_Factory(dwidioApiProvider, networkManagerProvider);
  }

  public static DemoRepository newInstance(DwidioApi dwidioApi, NetworkManager networkManager) {
    return new DemoRepository(dwidioApi, networkManager);
  }
}
