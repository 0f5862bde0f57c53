/*
 * Supplies CaptionSettingsUseCase objects for Dagger from a single ClosedCaptionPreference
 * provider. Get resolves the preference on each call and passes it to newInstance, which
 * constructs a new use case. Create is a static route to the same factory that the public
 * constructor builds.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.ClosedCaptionPreference;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CaptionSettingsUseCase_Factory implements Factory<CaptionSettingsUseCase> {
  private final Provider<ClosedCaptionPreference> captionPreferenceProvider;

  public CaptionSettingsUseCase_Factory(
      Provider<ClosedCaptionPreference> captionPreferenceProvider) {
    this.captionPreferenceProvider = captionPreferenceProvider;
  }

  @Override
  public CaptionSettingsUseCase get() {
    return newInstance(captionPreferenceProvider.get());
  }

  public static CaptionSettingsUseCase_Factory create(
      Provider<ClosedCaptionPreference> captionPreferenceProvider) {
    return new CaptionSettingsUseCase_Factory(captionPreferenceProvider);
  }

  public static CaptionSettingsUseCase newInstance(
      ClosedCaptionPreference captionPreference) {
    return new CaptionSettingsUseCase(captionPreference);
  }
}
