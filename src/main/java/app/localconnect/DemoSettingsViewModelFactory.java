/*
 * A Dagger factory that keeps six providers, one for each constructor argument of
 * DemoSettingsViewModel, and asks them for values only inside get. The constructor, create and get
 * all use the same order, and get passes the values in the order the view model's constructor
 * takes them. All six use case types are different, so if two arguments were swapped, a type
 * mismatch would stop the code from compiling rather than wiring the wrong use case.
 */
package app.localconnect;

import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase;
import com.teltalia.dwidio.shared.domain.settings.DemoSettingsSettingUseCase;
import com.teltalia.dwidio.shared.domain.settings.EnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadDemoLocationsUseCase;
import com.teltalia.dwidio.shared.domain.settings.ResetRecentsUseCase;
import com.teltalia.dwidio.shared.domain.settings.SetLocationUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DemoSettingsViewModel on every get(), from the use cases in its constructor order.
 */
public final class DemoSettingsViewModelFactory implements Factory<DemoSettingsViewModel> {
  /**
   * The fields are final and set once in the constructor; the factory never replaces a provider.
   */
  private final Provider<LoadDemoLocationsUseCase> loadDemoLocationsUseCaseProvider;
  private final Provider<ObserveLocationUseCase> observeLocationUseCaseProvider;
  private final Provider<EnvironmentUseCase> environmentUseCaseProvider;
  private final Provider<SetLocationUseCase> setLocationUseCaseProvider;
  private final Provider<ResetRecentsUseCase> resetRecentsUseCaseProvider;
  private final Provider<DemoSettingsSettingUseCase> demoSettingsSettingUseCaseProvider;

  /**
   * Order of the parameters: location loader, location observer, environment, location setter,
   * recents reset and demo setting.
   */
  public DemoSettingsViewModelFactory(
      Provider<LoadDemoLocationsUseCase> loadDemoLocationsUseCaseProvider,
      Provider<ObserveLocationUseCase> observeLocationUseCaseProvider,
      Provider<EnvironmentUseCase> environmentUseCaseProvider,
      Provider<SetLocationUseCase> setLocationUseCaseProvider,
      Provider<ResetRecentsUseCase> resetRecentsUseCaseProvider,
      Provider<DemoSettingsSettingUseCase> demoSettingsSettingUseCaseProvider) {
    this.loadDemoLocationsUseCaseProvider = loadDemoLocationsUseCaseProvider;
    this.observeLocationUseCaseProvider = observeLocationUseCaseProvider;
    this.environmentUseCaseProvider = environmentUseCaseProvider;
    this.setLocationUseCaseProvider = setLocationUseCaseProvider;
    this.resetRecentsUseCaseProvider = resetRecentsUseCaseProvider;
    this.demoSettingsSettingUseCaseProvider = demoSettingsSettingUseCaseProvider;
  }

  @Override
  public DemoSettingsViewModel get() {
    // Each call creates a new view model and calls every provider exactly once, so a provider that
    // returns new instances gives each view model its own use cases.
    return new DemoSettingsViewModel(
        loadDemoLocationsUseCaseProvider.get(),
        observeLocationUseCaseProvider.get(),
        environmentUseCaseProvider.get(),
        setLocationUseCaseProvider.get(),
        resetRecentsUseCaseProvider.get(),
        demoSettingsSettingUseCaseProvider.get());
  }

  /**
   * Does the same as the constructor, as a static method; the arguments go through in the same
   * order.
   */
  public static DemoSettingsViewModelFactory create(
      Provider<LoadDemoLocationsUseCase> loadDemoLocationsUseCaseProvider,
      Provider<ObserveLocationUseCase> observeLocationUseCaseProvider,
      Provider<EnvironmentUseCase> environmentUseCaseProvider,
      Provider<SetLocationUseCase> setLocationUseCaseProvider,
      Provider<ResetRecentsUseCase> resetRecentsUseCaseProvider,
      Provider<DemoSettingsSettingUseCase> demoSettingsSettingUseCaseProvider) {
    return new DemoSettingsViewModelFactory(loadDemoLocationsUseCaseProvider, observeLocationUseCaseProvider, environmentUseCaseProvider, setLocationUseCaseProvider, resetRecentsUseCaseProvider, demoSettingsSettingUseCaseProvider);
  }
}
