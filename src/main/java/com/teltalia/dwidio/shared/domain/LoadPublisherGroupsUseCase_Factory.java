/*
 * Supplies LoadPublisherGroupsUseCase to Dagger from a GroupRepository Provider, the same
 * repository type the groups and search-results factories depend on. get resolves it on each call,
 * and newInstance takes the repository directly.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.GroupRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadPublisherGroupsUseCase_Factory implements Factory<LoadPublisherGroupsUseCase> {
  private final Provider<GroupRepository> repoProvider;

  public LoadPublisherGroupsUseCase_Factory(
      Provider<GroupRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoadPublisherGroupsUseCase get() {
    // Builds a new use case on every call.
    return new LoadPublisherGroupsUseCase(repoProvider.get());
  }

  public static LoadPublisherGroupsUseCase_Factory create(
      Provider<GroupRepository> repoProvider) {
    return new LoadPublisherGroupsUseCase_Factory(repoProvider);
  }

  public static LoadPublisherGroupsUseCase newInstance(GroupRepository repo) {
    return new LoadPublisherGroupsUseCase(repo);
  }
}
