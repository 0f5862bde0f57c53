package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.GroupRepository;

import provider.FactoryProvider;

import factory.Factory;

public final class LoadPublisherGroupsUseCase_Factory implements Factory<LoadPublisherGroupsUseCase> {
  private final FactoryProvider<GroupRepository> repoProvider;

  public LoadPublisherGroupsUseCase_Factory(
      FactoryProvider<GroupRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoadPublisherGroupsUseCase get() {
    // Each call builds a new use case and asks the provider again; the same GroupRepository type
    // also feeds other group use cases.
    return new LoadPublisherGroupsUseCase(repoProvider.get());
  }

  public static LoadPublisherGroupsUseCase_Factory create(
      FactoryProvider<GroupRepository> repoProvider) {
    return new LoadPublisherGroupsUseCase_Factory(repoProvider);
  }

  /**
   * Builds the use case directly from an instance.
   */
  public static LoadPublisherGroupsUseCase newInstance(GroupRepository repo) {
    return new LoadPublisherGroupsUseCase(repo);
  }
}
