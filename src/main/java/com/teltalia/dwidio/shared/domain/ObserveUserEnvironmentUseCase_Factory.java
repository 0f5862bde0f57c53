/*
 * Builds ObserveUserEnvironmentUseCase for Dagger from three Providers: the user environment
 * context, the location provider and the session repository. create stores them unresolved, and
 * get resolves all three in that fixed order before calling the constructor. newInstance takes the
 * three objects directly, in the same order.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.location.LocationProvider;
import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveUserEnvironmentUseCase_Factory implements Factory<ObserveUserEnvironmentUseCase> {
  private final Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider;

  /**
   * Uses the same LocationProvider binding as the location-observing factory; whether both receive
   * one instance depends on that binding's scope.
   */
  private final Provider<LocationProvider> locationProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public ObserveUserEnvironmentUseCase_Factory(
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<LocationProvider> locationProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.userEnvironmentContextProvider = userEnvironmentContextProvider;
    this.locationProvider = locationProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ObserveUserEnvironmentUseCase get() {
    // Java evaluates the three get calls left to right, so if one binding throws, the Providers
    // before it have already been resolved and those after it are never reached.
    return new ObserveUserEnvironmentUseCase(userEnvironmentContextProvider.get(), locationProvider.get(), sessionRepositoryProvider.get());
  }

  public static ObserveUserEnvironmentUseCase_Factory create(
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<LocationProvider> locationProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new ObserveUserEnvironmentUseCase_Factory(userEnvironmentContextProvider, locationProvider, sessionRepositoryProvider);
  }

  public static ObserveUserEnvironmentUseCase newInstance(
      UserEnvironmentContextProvider userEnvironmentContextProvider, LocationProvider locationProvider,
      SessionRepository sessionRepository) {
    return new ObserveUserEnvironmentUseCase(userEnvironmentContextProvider, locationProvider, sessionRepository);
  }
}
