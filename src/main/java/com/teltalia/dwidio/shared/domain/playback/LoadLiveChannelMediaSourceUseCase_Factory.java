package com.teltalia.dwidio.shared.domain.playback;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.repository.ScheduleRepository;
import com.teltalia.dwidio.shared.repository.StreamRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a LoadLiveChannelMediaSourceUseCase. It is the only playback factory here that passes
 * AppExecutors instead of a SessionRepository.
 */
public final class LoadLiveChannelMediaSourceUseCase_Factory implements d_2<LoadLiveChannelMediaSourceUseCase> {
  private final a_2<StreamRepository> streamRepositoryProvider;

  private final a_2<ScheduleRepository> scheduleRepositoryProvider;

  private final a_2<AppExecutors> appExecutorsProvider;

  public LoadLiveChannelMediaSourceUseCase_Factory(
      a_2<StreamRepository> streamRepositoryProvider,
      a_2<ScheduleRepository> scheduleRepositoryProvider,
      a_2<AppExecutors> appExecutorsProvider) {
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.scheduleRepositoryProvider = scheduleRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LoadLiveChannelMediaSourceUseCase get() {
    // Each call reads all three handles afresh and creates a new use case. Order is stream,
    // schedule, executors, matching the constructor.
    return newInstance(streamRepositoryProvider.get(), scheduleRepositoryProvider.get(), appExecutorsProvider.get());
  }

  public static LoadLiveChannelMediaSourceUseCase_Factory create(
      a_2<StreamRepository> streamRepositoryProvider,
      a_2<ScheduleRepository> scheduleRepositoryProvider,
      a_2<AppExecutors> appExecutorsProvider) {
    return new LoadLiveChannelMediaSourceUseCase_Factory(streamRepositoryProvider, scheduleRepositoryProvider, appExecutorsProvider);
  }

  /**
   * Static entry point so the constructor signature is referenced in only one spot. Adding a
   * dependency means updating this method, the fields and create together.
   */
  public static LoadLiveChannelMediaSourceUseCase newInstance(StreamRepository streamRepository,
      ScheduleRepository scheduleRepository, AppExecutors appExecutors) {
    return new LoadLiveChannelMediaSourceUseCase(streamRepository, scheduleRepository, appExecutors);
  }
}
