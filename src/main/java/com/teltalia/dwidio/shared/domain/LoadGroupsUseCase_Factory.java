/*
 * Supplies LoadGroupsUseCase to Dagger by resolving a single GroupRepository Provider when get
 * runs; newInstance builds the same object from a repository the caller already has.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.GroupRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadGroupsUseCase_Factory implements Factory<LoadGroupsUseCase> {
  private final Provider<GroupRepository> repoProvider;

  public LoadGroupsUseCase_Factory(
      Provider<GroupRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoadGroupsUseCase get() {
    // Each call constructs a fresh use case; only the repository may be shared, depending on the
    // Provider.
    return new LoadGroupsUseCase(repoProvider.get());
  }

  public static LoadGroupsUseCase_Factory create(
      Provider<GroupRepository> repoProvider) {
    return new LoadGroupsUseCase_Factory(repoProvider);
  }

  public static LoadGroupsUseCase newInstance(GroupRepository repo) {
    return new LoadGroupsUseCase(repo);
  }
}
