package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference;

import m2.a_2;

import x1.d_2;

/**
 * Builds a DemoSettingsSettingUseCase from the handle for ShouldShowDemoSettingsPreference.
 */
public final class DemoSettingsSettingUseCase_Factory implements d_2<DemoSettingsSettingUseCase> {
  private final a_2<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider;

  public DemoSettingsSettingUseCase_Factory(
      a_2<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider) {
    this.shouldShowDemoSettingsPreferenceProvider = shouldShowDemoSettingsPreferenceProvider;
  }

  @Override
  public DemoSettingsSettingUseCase get() {
    // Every call reads the handle again and wraps the result in a new use case. Nothing is
    // memoised here.
    return newInstance(shouldShowDemoSettingsPreferenceProvider.get());
  }

  public static DemoSettingsSettingUseCase_Factory create(
      a_2<ShouldShowDemoSettingsPreference> shouldShowDemoSettingsPreferenceProvider) {
    return new DemoSettingsSettingUseCase_Factory(shouldShowDemoSettingsPreferenceProvider);
  }

  public static DemoSettingsSettingUseCase newInstance(
      ShouldShowDemoSettingsPreference shouldShowDemoSettingsPreference) {
    return new DemoSettingsSettingUseCase(shouldShowDemoSettingsPreference);
  }
}
