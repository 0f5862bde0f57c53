package com.teltalia.dwidio.ui.liveevent;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of LiveEventActivity, which are public for this.
 */
public final class LiveEventActivityInjector {
  /**
   * Replaces any factory already set; a null argument is stored unchecked.
   */
  public static void injectViewModelFactory(LiveEventActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
