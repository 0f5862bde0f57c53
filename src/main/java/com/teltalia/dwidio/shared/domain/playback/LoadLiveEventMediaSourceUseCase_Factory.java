/*
 * Supplies LoadLiveEventMediaSourceUseCase objects for Dagger from a StreamRepository provider and
 * a SessionRepository provider. Get pulls one value from each provider per call and passes them,
 * stream repository first, to newInstance, which runs the use case constructor.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLiveEventMediaSourceUseCase_Factory implements Factory<LoadLiveEventMediaSourceUseCase> {
  /**
   * Provider for the StreamRepository, whose value newInstance receives under the name
   * streamRepository.
   */
  private final Provider<StreamRepository> repositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadLiveEventMediaSourceUseCase_Factory(Provider<StreamRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadLiveEventMediaSourceUseCase get() {
    // If a provider throws on get, this call throws too, before any use case is built.
    return newInstance(repositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static LoadLiveEventMediaSourceUseCase_Factory create(
      Provider<StreamRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadLiveEventMediaSourceUseCase_Factory(repositoryProvider, sessionRepositoryProvider);
  }

  public static LoadLiveEventMediaSourceUseCase newInstance(StreamRepository streamRepository,
      SessionRepository sessionRepository) {
    return new LoadLiveEventMediaSourceUseCase(streamRepository, sessionRepository);
  }
}
