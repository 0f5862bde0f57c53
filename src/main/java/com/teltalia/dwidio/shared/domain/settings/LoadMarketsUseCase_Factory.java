/*
 * Supplies LoadMarketsUseCase objects for Dagger from one SessionRepository provider. Create and
 * the constructor store the provider, and get resolves it on each call. NewInstance then passes
 * the repository to the use case constructor, giving a new object each time.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadMarketsUseCase_Factory implements Factory<LoadMarketsUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadMarketsUseCase_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadMarketsUseCase get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LoadMarketsUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadMarketsUseCase_Factory(sessionRepositoryProvider);
  }

  /**
   * Static, so a caller already holding a repository can build the use case directly.
   */
  public static LoadMarketsUseCase newInstance(SessionRepository sessionRepository) {
    return new LoadMarketsUseCase(sessionRepository);
  }
}
