/*
 * A Dagger factory for the launch view model. It keeps a provider for location observation and one
 * for the location settings resolution preference. Each get() resolves both providers and passes
 * the results to a new view model.
 */
package app.main;

import com.teltalia.dwidio.shared.domain.ObserveLocationUseCase;
import com.teltalia.dwidio.shared.preferences.AttemptLocationSettingsResolutionPreference;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new LaunchViewModel on every get(), from the use cases in its constructor order.
 */
public final class LaunchViewModelFactory implements Factory<LaunchViewModel> {
  private final Provider<ObserveLocationUseCase> observeLocationUseCaseProvider;
  private final Provider<AttemptLocationSettingsResolutionPreference> attemptLocationSettingsResolutionPreferenceProvider;

  public LaunchViewModelFactory(
      Provider<ObserveLocationUseCase> observeLocationUseCaseProvider,
      Provider<AttemptLocationSettingsResolutionPreference> attemptLocationSettingsResolutionPreferenceProvider) {
    this.observeLocationUseCaseProvider = observeLocationUseCaseProvider;
    this.attemptLocationSettingsResolutionPreferenceProvider = attemptLocationSettingsResolutionPreferenceProvider;
  }

  @Override
  public LaunchViewModel get() {
    // Both providers are called on every get(), so each view model receives whatever the providers
    // hand out at that moment. Whether two view models share an instance depends on the providers.
    return new LaunchViewModel(
        observeLocationUseCaseProvider.get(),
        attemptLocationSettingsResolutionPreferenceProvider.get());
  }

  public static LaunchViewModelFactory create(
      Provider<ObserveLocationUseCase> observeLocationUseCaseProvider,
      Provider<AttemptLocationSettingsResolutionPreference> attemptLocationSettingsResolutionPreferenceProvider) {
    return new LaunchViewModelFactory(observeLocationUseCaseProvider, attemptLocationSettingsResolutionPreferenceProvider);
  }
}
