package com.teltalia.dwidio.ui.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of UserProfileActivity, which are public for this.
 */
public final class UserProfileActivityInjector {
  /**
   * Overwrites any factory already set; a null argument is stored unchecked.
   */
  public static void injectViewModelFactory(UserProfileActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
