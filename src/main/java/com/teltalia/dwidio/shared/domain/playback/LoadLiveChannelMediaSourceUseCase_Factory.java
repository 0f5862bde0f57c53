/*
 * Supplies LoadLiveChannelMediaSourceUseCase objects for Dagger, combining a stream repository, a
 * schedule repository and an AppExecutors value. The factory holds one provider per dependency.
 * Get resolves them on every call and forwards them in stream, schedule, executors order to
 * newInstance, which invokes the use case constructor. Because resolution happens inside get, each
 * call obtains whatever the providers hand out at that moment, shared or new.
 */
package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.repository.ScheduleRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLiveChannelMediaSourceUseCase_Factory implements Factory<LoadLiveChannelMediaSourceUseCase> {
  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<ScheduleRepository> scheduleRepositoryProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public LoadLiveChannelMediaSourceUseCase_Factory(
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.scheduleRepositoryProvider = scheduleRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LoadLiveChannelMediaSourceUseCase get() {
    // Calling get twice yields two distinct use case objects, since newInstance always uses new;
    // only the injected dependencies may be shared, depending on how the providers are bound.
    return newInstance(streamRepositoryProvider.get(), scheduleRepositoryProvider.get(), appExecutorsProvider.get());
  }

  public static LoadLiveChannelMediaSourceUseCase_Factory create(
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new LoadLiveChannelMediaSourceUseCase_Factory(streamRepositoryProvider, scheduleRepositoryProvider, appExecutorsProvider);
  }

  public static LoadLiveChannelMediaSourceUseCase newInstance(StreamRepository streamRepository,
      ScheduleRepository scheduleRepository, AppExecutors appExecutors) {
    return new LoadLiveChannelMediaSourceUseCase(streamRepository, scheduleRepository, appExecutors);
  }
}
