/*
 * Supplies GroupRepository instances for Dagger by holding a DwidioApi provider and a
 * NetworkManager provider and building a DefaultGroupRepository from their values whenever get
 * runs.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.util.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRepository_Factory implements Factory<GroupRepository> {
  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public GroupRepository_Factory(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public GroupRepository get() {
    // Both providers are read on every call, API first, so each call yields a fresh
    // DefaultGroupRepository and no instance is kept here.
    return newInstance(dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static GroupRepository_Factory create(Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    // The static create only wraps the constructor, so either path gives the same factory.
    return new GroupRepository_Factory(dwidioApiProvider, networkManagerProvider);
  }

  public static GroupRepository newInstance(DwidioApi dwidioApi, NetworkManager networkManager) {
    return new DefaultGroupRepository(dwidioApi, networkManager);
  }
}
