package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.GroupRepository;

import provider.FactoryProvider;

import factory.Factory;

public final class LoadGroupsUseCase_Factory implements Factory<LoadGroupsUseCase> {
  private final FactoryProvider<GroupRepository> repoProvider;

  public LoadGroupsUseCase_Factory(
      FactoryProvider<GroupRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoadGroupsUseCase get() {
    // Each call asks the provider again, so reuse of the repository depends on the provider.
    return new LoadGroupsUseCase(repoProvider.get());
  }

  public static LoadGroupsUseCase_Factory create(
      FactoryProvider<GroupRepository> repoProvider) {
    return new LoadGroupsUseCase_Factory(repoProvider);
  }

  /**
   * Builds the use case directly from an instance.
   */
  public static LoadGroupsUseCase newInstance(GroupRepository repo) {
    return new LoadGroupsUseCase(repo);
  }
}
