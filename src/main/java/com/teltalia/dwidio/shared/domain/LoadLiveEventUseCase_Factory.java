/*
 * Dagger factory for LoadLiveEventUseCase that holds one LiveEventRepository Provider and resolves
 * it each time get is called; newInstance constructs the use case directly from a repository.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.LiveEventRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLiveEventUseCase_Factory implements Factory<LoadLiveEventUseCase> {
  private final Provider<LiveEventRepository> repositoryProvider;

  public LoadLiveEventUseCase_Factory(
      Provider<LiveEventRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoadLiveEventUseCase get() {
    // A new use case on every call, wrapping whatever repository the Provider returns at that
    // moment.
    return new LoadLiveEventUseCase(repositoryProvider.get());
  }

  public static LoadLiveEventUseCase_Factory create(
      Provider<LiveEventRepository> repositoryProvider) {
    return new LoadLiveEventUseCase_Factory(repositoryProvider);
  }

  public static LoadLiveEventUseCase newInstance(LiveEventRepository repository) {
    return new LoadLiveEventUseCase(repository);
  }
}
