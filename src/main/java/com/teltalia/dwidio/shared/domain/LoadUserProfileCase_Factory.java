/*
 * Supplies LoadUserProfileCase to Dagger from a ChannelRepository Provider, the same repository
 * type the channel factory uses. get resolves the Provider on each call, and newInstance builds
 * from a repository passed in directly.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.repository.ChannelRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadUserProfileCase_Factory implements Factory<LoadUserProfileCase> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  public LoadUserProfileCase_Factory(
      Provider<ChannelRepository> channelRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  @Override
  public LoadUserProfileCase get() {
    // The Provider is consulted on each call; this class never caches its result.
    return new LoadUserProfileCase(channelRepositoryProvider.get());
  }

  public static LoadUserProfileCase_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new LoadUserProfileCase_Factory(channelRepositoryProvider);
  }

  public static LoadUserProfileCase newInstance(ChannelRepository channelRepository) {
    return new LoadUserProfileCase(channelRepository);
  }
}
