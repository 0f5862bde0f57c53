/*
 * Injector methods for the location settings dialog. Each one only assigns its argument to the
 * matching public field, so both must run before the fragment reads viewModelFactory or
 * prefStorage.
 */
package app.localconnect;

import androidx.lifecycle.ViewModelProvider;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;

/**
 * Sets the injected fields of LocationSettingDialogFragment, which are public for this.
 */
public final class LocationSettingDialogFragmentInjector {
  public static void injectViewModelFactory(LocationSettingDialogFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferenceStorage(LocationSettingDialogFragment instance, PreferenceStorage prefStorage) {
    instance.prefStorage = prefStorage;
  }
}
