package com.teltalia.dwidio.ui.settings;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of WebLinkActivity, which are public for this.
 */
public final class WebLinkActivityInjector {
  /**
   * Plain field write with no null check; a later call replaces the factory.
   */
  public static void injectViewModelFactory(WebLinkActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
