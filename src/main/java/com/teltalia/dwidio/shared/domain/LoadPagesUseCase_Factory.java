/*
 * Dagger factory for LoadPagesUseCase backed by a single SessionRepository Provider that is
 * resolved only in get; newInstance builds the use case from a repository the caller already has.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadPagesUseCase_Factory implements Factory<LoadPagesUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadPagesUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadPagesUseCase get() {
    return new LoadPagesUseCase(sessionRepositoryProvider.get());
  }

  public static LoadPagesUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    // Stores the Provider untouched, so no repository is created or looked up until get is called.
    return new LoadPagesUseCase_Factory(sessionRepositoryProvider);
  }

  public static LoadPagesUseCase newInstance(SessionRepository sessionRepository) {
    return new LoadPagesUseCase(sessionRepository);
  }
}
