package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.ChannelRepository;
import com.teltalia.dwidio.shared.repository.LiveSessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadChannelUseCase_Factory implements Factory<LoadChannelUseCase> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  /**
   * The field name says live log but it supplies the LiveSessionRepository; the name stands as is.
   */
  private final Provider<LiveSessionRepository> liveLogRepositoryProvider;

  public LoadChannelUseCase_Factory(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LiveSessionRepository> liveLogRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.liveLogRepositoryProvider = liveLogRepositoryProvider;
  }

  @Override
  public LoadChannelUseCase get() {
    // Each call asks both providers again, so whether the repositories are shared or fresh depends
    // on the providers, not on this factory.
    return new LoadChannelUseCase(channelRepositoryProvider.get(), liveLogRepositoryProvider.get());
  }

  public static LoadChannelUseCase_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LiveSessionRepository> liveLogRepositoryProvider) {
    return new LoadChannelUseCase_Factory(channelRepositoryProvider, liveLogRepositoryProvider);
  }

  /**
   * Builds the use case directly from instances, skipping the providers.
   */
  public static LoadChannelUseCase newInstance(ChannelRepository channelRepository,
      LiveSessionRepository liveSessionRepository) {
    return new LoadChannelUseCase(channelRepository, liveSessionRepository);
  }
}
