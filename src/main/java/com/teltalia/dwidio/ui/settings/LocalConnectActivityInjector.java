package com.teltalia.dwidio.ui.settings;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of LocalConnectActivity, which are public for this.
 */
public final class LocalConnectActivityInjector {
  /**
   * Plain field write with no null check: a null factory is stored as given.
   */
  public static void injectViewModelFactory(LocalConnectActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
