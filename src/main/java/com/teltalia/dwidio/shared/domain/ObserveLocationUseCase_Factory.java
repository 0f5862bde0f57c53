/*
 * Dagger factory for ObserveLocationUseCase that wraps a Provider of the app's LocationProvider.
 * get resolves it on each call, and newInstance builds the use case from an instance supplied
 * directly.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.location.LocationProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveLocationUseCase_Factory implements Factory<ObserveLocationUseCase> {
  /**
   * Holds a javax Provider of LocationProvider, not a LocationProvider itself; get unwraps it when
   * the use case is built.
   */
  private final Provider<LocationProvider> locationProvider;

  public ObserveLocationUseCase_Factory(
      Provider<LocationProvider> locationProvider) {
    this.locationProvider = locationProvider;
  }

  @Override
  public ObserveLocationUseCase get() {
    return new ObserveLocationUseCase(locationProvider.get());
  }

  public static ObserveLocationUseCase_Factory create(
      Provider<LocationProvider> locationProvider) {
    return new ObserveLocationUseCase_Factory(locationProvider);
  }

  public static ObserveLocationUseCase newInstance(LocationProvider locationProvider) {
    return new ObserveLocationUseCase(locationProvider);
  }
}
