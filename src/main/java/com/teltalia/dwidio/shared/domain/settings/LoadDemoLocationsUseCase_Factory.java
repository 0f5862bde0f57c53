package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.DemoRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a LoadDemoLocationsUseCase from a DemoRepository handle.
 */
public final class LoadDemoLocationsUseCase_Factory implements d_2<LoadDemoLocationsUseCase> {
  private final a_2<DemoRepository> demoRepositoryProvider;

  public LoadDemoLocationsUseCase_Factory(a_2<DemoRepository> demoRepositoryProvider) {
    this.demoRepositoryProvider = demoRepositoryProvider;
  }

  @Override
  public LoadDemoLocationsUseCase get() {
    // The handle is read on each call, and the use case is never reused by this factory.
    return newInstance(demoRepositoryProvider.get());
  }

  public static LoadDemoLocationsUseCase_Factory create(
      a_2<DemoRepository> demoRepositoryProvider) {
    return new LoadDemoLocationsUseCase_Factory(demoRepositoryProvider);
  }

  public static LoadDemoLocationsUseCase newInstance(DemoRepository demoRepository) {
    return new LoadDemoLocationsUseCase(demoRepository);
  }
}
