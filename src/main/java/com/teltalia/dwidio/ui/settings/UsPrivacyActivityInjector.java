package com.teltalia.dwidio.ui.settings;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of UsPrivacyActivity, which are public for this.
 */
public final class UsPrivacyActivityInjector {
  /**
   * Plain field write with no null check: a null factory is stored as given.
   */
  public static void injectViewModelFactory(UsPrivacyActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
