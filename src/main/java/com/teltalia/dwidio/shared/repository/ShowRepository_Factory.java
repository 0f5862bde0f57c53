/*
 * Supplies ShowRepository instances for Dagger by holding a DwidioApi provider and a
 * NetworkManager provider and building a DefaultShowRepository from their values whenever get
 * runs.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.util.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowRepository_Factory implements Factory<ShowRepository> {
  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public ShowRepository_Factory(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ShowRepository get() {
    // Both providers are read on each call, DwidioApi first, so every call returns a new
    // DefaultShowRepository and the factory keeps no instance.
    return newInstance(dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static ShowRepository_Factory create(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new ShowRepository_Factory(dwidioApiProvider, networkManagerProvider);
  }

  public static ShowRepository newInstance(DwidioApi dwidioApi, NetworkManager networkManager) {
    // Callers get the ShowRepository interface type while the default implementation receives both
    // arguments in the same order.
    return new DefaultShowRepository(dwidioApi, networkManager);
  }
}
