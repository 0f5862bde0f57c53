/*
 * Supplies EnvironmentUseCase objects for Dagger from one DemoApiEnvironmentPreference provider.
 * Building the factory through create or the constructor only stores the provider. Each get call
 * resolves the preference and passes it to newInstance, which builds a fresh use case with it.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EnvironmentUseCase_Factory implements Factory<EnvironmentUseCase> {
  private final Provider<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider;

  public EnvironmentUseCase_Factory(
      Provider<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider) {
    this.demoApiEnvironmentPreferenceProvider = demoApiEnvironmentPreferenceProvider;
  }

  @Override
  public EnvironmentUseCase get() {
    return newInstance(demoApiEnvironmentPreferenceProvider.get());
  }

  public static EnvironmentUseCase_Factory create(
      Provider<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider) {
    return new EnvironmentUseCase_Factory(demoApiEnvironmentPreferenceProvider);
  }

  /**
   * Usable without Dagger: pass a preference instance and receive the constructed use case.
   */
  public static EnvironmentUseCase newInstance(
      DemoApiEnvironmentPreference demoApiEnvironmentPreference) {
    return new EnvironmentUseCase(demoApiEnvironmentPreference);
  }
}
