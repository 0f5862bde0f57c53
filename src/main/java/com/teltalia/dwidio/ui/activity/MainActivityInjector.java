package com.teltalia.dwidio.ui.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of MainActivity, which are public for this.
 */
public final class MainActivityInjector {
  /**
   * Overwrites any earlier factory; a null argument is stored unchecked.
   */
  public static void injectViewModelFactory(MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
