/*
 * Provides LoadLiveProgramScheduleUseCase to Dagger, combining a ScheduleRepository with
 * AppExecutors. create stores both Providers, and get resolves them together, repository first and
 * executors second. newInstance takes the two objects in that same order for direct construction.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.repository.ScheduleRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLiveProgramScheduleUseCase_Factory implements Factory<LoadLiveProgramScheduleUseCase> {
  private final Provider<ScheduleRepository> scheduleRepositoryProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public LoadLiveProgramScheduleUseCase_Factory(
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.scheduleRepositoryProvider = scheduleRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LoadLiveProgramScheduleUseCase get() {
    // Both Providers are asked on every call. An unscoped binding therefore yields a new
    // repository or executors object for each use case, while a scoped binding yields the shared
    // one.
    return new LoadLiveProgramScheduleUseCase(scheduleRepositoryProvider.get(), appExecutorsProvider.get());
  }

  public static LoadLiveProgramScheduleUseCase_Factory create(
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new LoadLiveProgramScheduleUseCase_Factory(scheduleRepositoryProvider, appExecutorsProvider);
  }

  public static LoadLiveProgramScheduleUseCase newInstance(ScheduleRepository scheduleRepository,
      AppExecutors appExecutors) {
    return new LoadLiveProgramScheduleUseCase(scheduleRepository, appExecutors);
  }
}
