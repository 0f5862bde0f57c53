package app.epg;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the injected fields of ProgramGuideFragment, which are public for this.
 */
public final class ProgramGuideFragmentInjector {
  /**
   * Overwrites any factory already set; the field holds the last factory passed.
   */
  public static void injectViewModelFactory(ProgramGuideFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
