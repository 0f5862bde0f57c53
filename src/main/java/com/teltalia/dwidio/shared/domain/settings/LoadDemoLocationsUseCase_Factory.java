/*
 * Supplies LoadDemoLocationsUseCase objects for Dagger from one DemoRepository provider. Get
 * resolves the repository each time it runs and hands it to newInstance, which calls the use case
 * constructor, so every call returns a distinct use case.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.DemoRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadDemoLocationsUseCase_Factory implements Factory<LoadDemoLocationsUseCase> {
  private final Provider<DemoRepository> demoRepositoryProvider;

  /**
   * Keeps the provider unresolved until get runs.
   */
  public LoadDemoLocationsUseCase_Factory(Provider<DemoRepository> demoRepositoryProvider) {
    this.demoRepositoryProvider = demoRepositoryProvider;
  }

  @Override
  public LoadDemoLocationsUseCase get() {
    return newInstance(demoRepositoryProvider.get());
  }

  public static LoadDemoLocationsUseCase_Factory create(
      Provider<DemoRepository> demoRepositoryProvider) {
    return new LoadDemoLocationsUseCase_Factory(demoRepositoryProvider);
  }

  public static LoadDemoLocationsUseCase newInstance(DemoRepository demoRepository) {
    return new LoadDemoLocationsUseCase(demoRepository);
  }
}
