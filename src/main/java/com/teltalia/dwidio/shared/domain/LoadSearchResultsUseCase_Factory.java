/*
 * Dagger factory for LoadSearchResultsUseCase that depends only on a GroupRepository Provider.
 * create keeps the Provider, get resolves it and constructs the use case, and newInstance does the
 * construction without a Provider.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.GroupRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadSearchResultsUseCase_Factory implements Factory<LoadSearchResultsUseCase> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  public LoadSearchResultsUseCase_Factory(
      Provider<GroupRepository> groupRepositoryProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public LoadSearchResultsUseCase get() {
    // Whether this repository is the same object the other GroupRepository users receive depends
    // on how that binding is scoped, not on this class.
    return new LoadSearchResultsUseCase(groupRepositoryProvider.get());
  }

  public static LoadSearchResultsUseCase_Factory create(
      Provider<GroupRepository> groupRepositoryProvider) {
    return new LoadSearchResultsUseCase_Factory(groupRepositoryProvider);
  }

  public static LoadSearchResultsUseCase newInstance(GroupRepository groupRepository) {
    return new LoadSearchResultsUseCase(groupRepository);
  }
}
