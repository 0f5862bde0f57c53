/*
 * Supplies SetLocationUseCase objects for Dagger from one LocationProvider provider. Get resolves
 * it on each call, and newInstance passes the result to the use case constructor.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.location.LocationProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SetLocationUseCase_Factory implements Factory<SetLocationUseCase> {
  /**
   * This field is a Dagger Provider that wraps a LocationProvider; get must call its get to obtain
   * the LocationProvider itself.
   */
  private final Provider<LocationProvider> locationProvider;

  public SetLocationUseCase_Factory(Provider<LocationProvider> locationProvider) {
    this.locationProvider = locationProvider;
  }

  @Override
  public SetLocationUseCase get() {
    return newInstance(locationProvider.get());
  }

  public static SetLocationUseCase_Factory create(Provider<LocationProvider> locationProvider) {
    return new SetLocationUseCase_Factory(locationProvider);
  }

  public static SetLocationUseCase newInstance(LocationProvider locationProvider) {
    return new SetLocationUseCase(locationProvider);
  }
}
