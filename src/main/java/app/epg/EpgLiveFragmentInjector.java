package app.epg;

import androidx.lifecycle.ViewModelProvider;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;

/**
 * Sets the injected fields of EpgLiveFragment, which are public for this.
 */
public final class EpgLiveFragmentInjector {
  /**
   * Writes the field directly; whatever value is passed, null included, is stored as given.
   */
  public static void injectPreferenceStorage(EpgLiveFragment instance, PreferenceStorage prefStorage) {
    instance.prefStorage = prefStorage;
  }

  /**
   * Overwrites any factory that is already set.
   */
  public static void injectViewModelFactory(EpgLiveFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
