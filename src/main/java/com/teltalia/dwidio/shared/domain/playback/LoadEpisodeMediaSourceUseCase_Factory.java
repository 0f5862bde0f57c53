package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.repository.ShowRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a LoadEpisodeMediaSourceUseCase from three stored handles. No instance is kept between
 * calls.
 */
public final class LoadEpisodeMediaSourceUseCase_Factory implements d_2<LoadEpisodeMediaSourceUseCase> {
  private final a_2<ShowRepository> showRepositoryProvider;

  private final a_2<StreamRepository> repositoryProvider;

  private final a_2<SessionRepository> sessionRepositoryProvider;

  public LoadEpisodeMediaSourceUseCase_Factory(a_2<ShowRepository> showRepositoryProvider,
      a_2<StreamRepository> repositoryProvider,
      a_2<SessionRepository> sessionRepositoryProvider) {
    this.showRepositoryProvider = showRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadEpisodeMediaSourceUseCase get() {
    // The argument order must match the use case constructor: show, stream, session. All three are
    // separate types, so a swap fails to compile rather than mixing them up.
    return newInstance(showRepositoryProvider.get(), repositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static LoadEpisodeMediaSourceUseCase_Factory create(
      a_2<ShowRepository> showRepositoryProvider, a_2<StreamRepository> repositoryProvider,
      a_2<SessionRepository> sessionRepositoryProvider) {
    return new LoadEpisodeMediaSourceUseCase_Factory(showRepositoryProvider, repositoryProvider, sessionRepositoryProvider);
  }

  /**
   * Shared by get() and by callers that hold the repositories directly, so the constructor call
   * lives in one place.
   */
  public static LoadEpisodeMediaSourceUseCase newInstance(ShowRepository showRepository,
      StreamRepository repository, SessionRepository sessionRepository) {
    return new LoadEpisodeMediaSourceUseCase(showRepository, repository, sessionRepository);
  }
}
