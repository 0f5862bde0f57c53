/*
 * Supplies ChannelRepository instances for Dagger: it keeps a DwidioApi provider and a
 * NetworkManager provider, and each get builds a DefaultChannelRepository from their current
 * values.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.util.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public ChannelRepository_Factory(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ChannelRepository get() {
    // Reads both providers at call time, DwidioApi first, so each call returns a new
    // DefaultChannelRepository and this factory caches none.
    return newInstance(dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static ChannelRepository_Factory create(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new ChannelRepository_Factory(dwidioApiProvider, networkManagerProvider);
  }

  public static ChannelRepository newInstance(DwidioApi dwidioApi, NetworkManager networkManager) {
    // Callers get the ChannelRepository interface type while the default implementation is the one
    // built, with the arguments in the same order.
    return new DefaultChannelRepository(dwidioApi, networkManager);
  }
}
