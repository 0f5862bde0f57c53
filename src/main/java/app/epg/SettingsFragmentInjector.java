package app.epg;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of SettingsFragment, which are public for this.
 */
public final class SettingsFragmentInjector {
  /**
   * Overwrites any factory already set; the field holds the last factory passed.
   */
  public static void injectViewModelFactory(SettingsFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
