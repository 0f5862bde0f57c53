/*
 * Static setters that each assign one dependency directly to a public field of the given dialog
 * fragment. Either one can be called on its own, and calling it again keeps only the last value.
 */
package app.localconnect;

import androidx.lifecycle.ViewModelProvider;
import com.teltalia.dwidio.shared.preferences.PreferenceStorage;

/**
 * Sets the injected fields of EnvironmentSettingDialogFragment, which are public for this.
 */
public final class EnvironmentSettingDialogFragmentInjector {
  public static void injectViewModelFactory(EnvironmentSettingDialogFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferenceStorage(EnvironmentSettingDialogFragment instance, PreferenceStorage prefStorage) {
    instance.prefStorage = prefStorage;
  }
}
