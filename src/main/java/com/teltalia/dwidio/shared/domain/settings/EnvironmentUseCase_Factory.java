package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;

import m2.a_2;

import x1.d_2;

/**
 * Builds an EnvironmentUseCase from a DemoApiEnvironmentPreference handle.
 */
public final class EnvironmentUseCase_Factory implements d_2<EnvironmentUseCase> {
  private final a_2<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider;

  public EnvironmentUseCase_Factory(
      a_2<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider) {
    this.demoApiEnvironmentPreferenceProvider = demoApiEnvironmentPreferenceProvider;
  }

  @Override
  public EnvironmentUseCase get() {
    // A fresh use case is created on each call from the handle's current value.
    return newInstance(demoApiEnvironmentPreferenceProvider.get());
  }

  public static EnvironmentUseCase_Factory create(
      a_2<DemoApiEnvironmentPreference> demoApiEnvironmentPreferenceProvider) {
    return new EnvironmentUseCase_Factory(demoApiEnvironmentPreferenceProvider);
  }

  public static EnvironmentUseCase newInstance(
      DemoApiEnvironmentPreference demoApiEnvironmentPreference) {
    return new EnvironmentUseCase(demoApiEnvironmentPreference);
  }
}
