/*
 * Supplies LogAppMediaSessionEventUseCase objects for Dagger from a SessionRepository provider and
 * an AppExecutors provider. Create and the constructor only store the providers. Get resolves
 * both, session repository first, and forwards them to newInstance, which constructs the use case.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LogAppMediaSessionEventUseCase_Factory implements Factory<LogAppMediaSessionEventUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public LogAppMediaSessionEventUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LogAppMediaSessionEventUseCase get() {
    // Each call resolves both providers afresh and returns a new use case, so a caller that needs
    // one shared instance must keep the result.
    return newInstance(sessionRepositoryProvider.get(), appExecutorsProvider.get());
  }

  public static LogAppMediaSessionEventUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new LogAppMediaSessionEventUseCase_Factory(sessionRepositoryProvider, appExecutorsProvider);
  }

  public static LogAppMediaSessionEventUseCase newInstance(SessionRepository sessionRepository,
      AppExecutors appExecutors) {
    return new LogAppMediaSessionEventUseCase(sessionRepository, appExecutors);
  }
}
