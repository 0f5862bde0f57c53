/*
 * Supplies LogMediaSessionEventUseCase objects for Dagger from three providers: a
 * SessionRepository, a LiveSessionRepository and AppExecutors. The factory keeps the providers
 * unresolved until get, which pulls one value from each in that order and passes them to
 * newInstance. NewInstance simply invokes the use case constructor, so the argument order across
 * get, newInstance and the constructor must stay aligned when a dependency is added or reordered.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.repository.LiveSessionRepository;
import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LogMediaSessionEventUseCase_Factory implements Factory<LogMediaSessionEventUseCase> {
  /**
   * The two repository providers here have different types, so swapping them in get would fail to
   * compile, because the parameters of newInstance are typed.
   */
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<LiveSessionRepository> liveSessionRepositoryProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public LogMediaSessionEventUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<LiveSessionRepository> liveSessionRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.liveSessionRepositoryProvider = liveSessionRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LogMediaSessionEventUseCase get() {
    return newInstance(sessionRepositoryProvider.get(), liveSessionRepositoryProvider.get(), appExecutorsProvider.get());
  }

  public static LogMediaSessionEventUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<LiveSessionRepository> liveSessionRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new LogMediaSessionEventUseCase_Factory(sessionRepositoryProvider, liveSessionRepositoryProvider, appExecutorsProvider);
  }

  public static LogMediaSessionEventUseCase newInstance(SessionRepository sessionRepository,
      LiveSessionRepository liveSessionRepository, AppExecutors appExecutors) {
    return new LogMediaSessionEventUseCase(sessionRepository, liveSessionRepository, appExecutors);
  }
}
