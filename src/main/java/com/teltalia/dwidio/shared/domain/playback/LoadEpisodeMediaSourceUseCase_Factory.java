/*
 * Supplies LoadEpisodeMediaSourceUseCase objects for Dagger from three providers: shows, streams
 * and sessions. The constructor, or create, keeps the providers. Get resolves all three on each
 * call in show, stream, session order and hands the results to newInstance. That method constructs
 * a fresh use case with the same argument order.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.repository.ShowRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadEpisodeMediaSourceUseCase_Factory implements Factory<LoadEpisodeMediaSourceUseCase> {
  private final Provider<ShowRepository> showRepositoryProvider;

  /**
   * Holds the StreamRepository provider; its name lacks the stream prefix used in the other
   * fields, but get still passes its value as the second constructor argument.
   */
  private final Provider<StreamRepository> repositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadEpisodeMediaSourceUseCase_Factory(Provider<ShowRepository> showRepositoryProvider,
      Provider<StreamRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.showRepositoryProvider = showRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadEpisodeMediaSourceUseCase get() {
    return newInstance(showRepositoryProvider.get(), repositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static LoadEpisodeMediaSourceUseCase_Factory create(
      Provider<ShowRepository> showRepositoryProvider, Provider<StreamRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadEpisodeMediaSourceUseCase_Factory(showRepositoryProvider, repositoryProvider, sessionRepositoryProvider);
  }

  /**
   * Lets a caller pass ready repository instances and build the use case with no providers
   * involved.
   */
  public static LoadEpisodeMediaSourceUseCase newInstance(ShowRepository showRepository,
      StreamRepository repository, SessionRepository sessionRepository) {
    return new LoadEpisodeMediaSourceUseCase(showRepository, repository, sessionRepository);
  }
}
