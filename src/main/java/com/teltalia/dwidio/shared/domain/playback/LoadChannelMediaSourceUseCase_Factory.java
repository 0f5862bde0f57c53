/*
 * Builds LoadChannelMediaSourceUseCase objects for Dagger from a stream repository provider and a
 * session repository provider. The static create method wraps the two providers in a factory. Each
 * get call then asks both providers for a value and passes them, stream repository first, to
 * newInstance, which calls the use case constructor.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadChannelMediaSourceUseCase_Factory implements Factory<LoadChannelMediaSourceUseCase> {
  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * Stores the providers without calling them, so no repository is obtained until get runs.
   */
  public LoadChannelMediaSourceUseCase_Factory(Provider<StreamRepository> streamRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadChannelMediaSourceUseCase get() {
    return newInstance(streamRepositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static LoadChannelMediaSourceUseCase_Factory create(
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadChannelMediaSourceUseCase_Factory(streamRepositoryProvider, sessionRepositoryProvider);
  }

  public static LoadChannelMediaSourceUseCase newInstance(StreamRepository streamRepository,
      SessionRepository sessionRepository) {
    return new LoadChannelMediaSourceUseCase(streamRepository, sessionRepository);
  }
}
