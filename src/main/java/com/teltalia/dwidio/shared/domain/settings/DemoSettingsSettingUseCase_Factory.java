/*
 * Supplies DemoSettingsSettingUseCase objects for Dagger from one ShouldShowDemoSettingsPreference
 * provider. The constructor, or create, stores the provider, and it is only asked for a value
 * inside get. Get hands that value to newInstance, which runs the use case constructor.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DemoSettingsSettingUseCase_Factory implements Factory<DemoSettingsSettingUseCase> {
  private final Provider<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider;

  public DemoSettingsSettingUseCase_Factory(
      Provider<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider) {
    this.shouldShowDemoSettingsPreferenceProvider = shouldShowDemoSettingsPreferenceProvider;
  }

  @Override
  public DemoSettingsSettingUseCase get() {
    // Returns a new use case on every call; whether the preference object is shared depends on the
    // provider.
    return newInstance(shouldShowDemoSettingsPreferenceProvider.get());
  }

  public static DemoSettingsSettingUseCase_Factory create(
      Provider<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider) {
    return new DemoSettingsSettingUseCase_Factory(shouldShowDemoSettingsPreferenceProvider);
  }

  public static DemoSettingsSettingUseCase newInstance(
      ShouldShowDemoSettingsPreference shouldShowDemoSettingsPreference) {
    return new DemoSettingsSettingUseCase(shouldShowDemoSettingsPreference);
  }
}
