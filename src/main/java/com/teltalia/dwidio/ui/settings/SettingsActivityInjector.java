package com.teltalia.dwidio.ui.settings;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of SettingsActivity, which are public for this.
 */
public final class SettingsActivityInjector {
  /**
   * Plain field write with no null check; a later call replaces the factory.
   */
  public static void injectViewModelFactory(SettingsActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
