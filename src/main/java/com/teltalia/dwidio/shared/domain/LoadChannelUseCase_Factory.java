/*
 * Builds LoadChannelUseCase instances for Dagger from two Providers, one for the channel
 * repository and one for the live session repository. create only stores the Providers, and get is
 * the one place they are resolved. get passes the two repositories by position, so a change to the
 * use case constructor order must be mirrored here. newInstance skips the Providers for callers
 * that already hold both repositories.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.ChannelRepository;
import com.teltalia.dwidio.shared.repository.LiveSessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadChannelUseCase_Factory implements Factory<LoadChannelUseCase> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<LiveSessionRepository> liveSessionRepositoryProvider;

  public LoadChannelUseCase_Factory(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LiveSessionRepository> liveSessionRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.liveSessionRepositoryProvider = liveSessionRepositoryProvider;
  }

  @Override
  public LoadChannelUseCase get() {
    // Both Providers are asked again on every call, so each new use case gets whatever
    // repositories the bindings hand back at that moment.
    return new LoadChannelUseCase(channelRepositoryProvider.get(), liveSessionRepositoryProvider.get());
  }

  public static LoadChannelUseCase_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LiveSessionRepository> liveSessionRepositoryProvider) {
    return new LoadChannelUseCase_Factory(channelRepositoryProvider, liveSessionRepositoryProvider);
  }

  public static LoadChannelUseCase newInstance(ChannelRepository channelRepository,
      LiveSessionRepository liveSessionRepository) {
    return new LoadChannelUseCase(channelRepository, liveSessionRepository);
  }
}
