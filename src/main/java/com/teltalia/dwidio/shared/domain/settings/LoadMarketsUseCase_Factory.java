package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a LoadMarketsUseCase from a SessionRepository handle.
 */
public final class LoadMarketsUseCase_Factory implements d_2<LoadMarketsUseCase> {
  private final a_2<SessionRepository> sessionRepositoryProvider;

  public LoadMarketsUseCase_Factory(a_2<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadMarketsUseCase get() {
    // Each call gives a new use case. No instance is held by the factory.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LoadMarketsUseCase_Factory create(
      a_2<SessionRepository> sessionRepositoryProvider) {
    return new LoadMarketsUseCase_Factory(sessionRepositoryProvider);
  }

  public static LoadMarketsUseCase newInstance(SessionRepository sessionRepository) {
    return new LoadMarketsUseCase(sessionRepository);
  }
}
