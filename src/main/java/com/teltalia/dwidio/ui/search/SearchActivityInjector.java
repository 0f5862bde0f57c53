package com.teltalia.dwidio.ui.search;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of SearchActivity, which are public for this.
 */
public final class SearchActivityInjector {
  /**
   * Plain field write with no null check; a later call replaces the factory.
   */
  public static void injectViewModelFactory(SearchActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
