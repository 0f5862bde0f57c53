package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.location.LocationProvider;
import com.teltalia.dwidio.shared.repository.SessionRepository;

import provider.FactoryProvider;

import factory.Factory;

/**
 * Supplies ObserveUserEnvironmentUseCase, which draws on the environment context, location and
 * session state.
 */
public final class ObserveUserEnvironmentUseCase_Factory implements Factory<ObserveUserEnvironmentUseCase> {
  private final FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider;

  private final FactoryProvider<LocationProvider> locationProvider;

  private final FactoryProvider<SessionRepository> sessionRepositoryProvider;

  public ObserveUserEnvironmentUseCase_Factory(
      FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      FactoryProvider<LocationProvider> locationProvider,
      FactoryProvider<SessionRepository> sessionRepositoryProvider) {
    this.userEnvironmentContextProvider = userEnvironmentContextProvider;
    this.locationProvider = locationProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ObserveUserEnvironmentUseCase get() {
    // Each call builds a new use case; the three providers are asked in constructor order:
    // environment context, location, then session repository. Changing the constructor's parameter
    // order means changing this call, create and newInstance together.
    return new ObserveUserEnvironmentUseCase(userEnvironmentContextProvider.get(), locationProvider.get(), sessionRepositoryProvider.get());
  }

  public static ObserveUserEnvironmentUseCase_Factory create(
      FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      FactoryProvider<LocationProvider> locationProvider,
      FactoryProvider<SessionRepository> sessionRepositoryProvider) {
    return new ObserveUserEnvironmentUseCase_Factory(userEnvironmentContextProvider, locationProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the use case directly from instances, skipping the providers; arguments follow the
   * constructor's order.
   */
  public static ObserveUserEnvironmentUseCase newInstance(
      UserEnvironmentContextProvider userEnvironmentContextProvider, LocationProvider locationProvider,
      SessionRepository sessionRepository) {
    return new ObserveUserEnvironmentUseCase(userEnvironmentContextProvider, locationProvider, sessionRepository);
  }
}
