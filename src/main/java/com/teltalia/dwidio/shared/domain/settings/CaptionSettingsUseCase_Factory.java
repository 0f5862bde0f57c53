package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.preferences.ClosedCaptionPreference;

import m2.a_2;

import x1.d_2;

/**
 * Builds a CaptionSettingsUseCase around a ClosedCaptionPreference handle.
 */
public final class CaptionSettingsUseCase_Factory implements d_2<CaptionSettingsUseCase> {
  private final a_2<ClosedCaptionPreference> captionPreferenceProvider;

  public CaptionSettingsUseCase_Factory(
      a_2<ClosedCaptionPreference> captionPreferenceProvider) {
    this.captionPreferenceProvider = captionPreferenceProvider;
  }

  @Override
  public CaptionSettingsUseCase get() {
    // The preference handle is read on every call, and a new use case is returned each time.
    return newInstance(captionPreferenceProvider.get());
  }

  public static CaptionSettingsUseCase_Factory create(
      a_2<ClosedCaptionPreference> captionPreferenceProvider) {
    return new CaptionSettingsUseCase_Factory(captionPreferenceProvider);
  }

  public static CaptionSettingsUseCase newInstance(
      ClosedCaptionPreference captionPreference) {
    return new CaptionSettingsUseCase(captionPreference);
  }
}
