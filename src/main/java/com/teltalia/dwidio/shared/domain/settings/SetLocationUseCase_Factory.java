package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.location.LocationProvider;

import m2.a_2;

import x1.d_2;

/**
 * Builds a SetLocationUseCase. The field name locationProvider refers to the handle, not to a
 * LocationProvider itself.
 */
public final class SetLocationUseCase_Factory implements d_2<SetLocationUseCase> {
  private final a_2<LocationProvider> locationProvider;

  public SetLocationUseCase_Factory(a_2<LocationProvider> locationProvider) {
    this.locationProvider = locationProvider;
  }

  @Override
  public SetLocationUseCase get() {
    // The LocationProvider is fetched from the handle on each call.
    return newInstance(locationProvider.get());
  }

  public static SetLocationUseCase_Factory create(a_2<LocationProvider> locationProvider) {
    return new SetLocationUseCase_Factory(locationProvider);
  }

  public static SetLocationUseCase newInstance(LocationProvider locationProvider) {
    return new SetLocationUseCase(locationProvider);
  }
}
