/*
 * Supplies ResetRecentsUseCase objects for Dagger from one SessionRepository provider, stored as
 * repositoryProvider. Each get call resolves it and hands the repository to newInstance, which
 * constructs a fresh use case. Create builds the same factory as the public constructor.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ResetRecentsUseCase_Factory implements Factory<ResetRecentsUseCase> {
  private final Provider<SessionRepository> repositoryProvider;

  public ResetRecentsUseCase_Factory(Provider<SessionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ResetRecentsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static ResetRecentsUseCase_Factory create(
      Provider<SessionRepository> repositoryProvider) {
    return new ResetRecentsUseCase_Factory(repositoryProvider);
  }

  public static ResetRecentsUseCase newInstance(SessionRepository repository) {
    return new ResetRecentsUseCase(repository);
  }
}
