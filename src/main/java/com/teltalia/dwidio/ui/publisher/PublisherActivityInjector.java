package com.teltalia.dwidio.ui.publisher;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of PublisherActivity, which are public for this.
 */
public final class PublisherActivityInjector {
  /**
   * Plain field write with no null check: a null factory is stored as given.
   */
  public static void injectViewModelFactory(PublisherActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
