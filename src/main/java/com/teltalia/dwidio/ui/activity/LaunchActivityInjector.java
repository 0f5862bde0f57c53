/*
 * Static setters, one per dependency, that assign straight into LaunchActivity's prefStorage,
 * viewModelFactory and networkManager fields. Nothing here orders or checks the calls, so the
 * caller must make all three before the activity reads those fields.
 */
package com.teltalia.dwidio.ui.activity;

import androidx.lifecycle.ViewModelProvider;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;
import com.teltalia.dwidio.shared.util.NetworkManager;

/**
 * Sets the injected fields of LaunchActivity, which are public for this.
 */
public final class LaunchActivityInjector {
  public static void injectPreferenceStorage(LaunchActivity instance, PreferenceStorage preferenceStorage) {
    instance.prefStorage = preferenceStorage;
  }

  public static void injectViewModelFactory(LaunchActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectNetworkManager(LaunchActivity instance, NetworkManager networkManager) {
    instance.networkManager = networkManager;
  }
}
