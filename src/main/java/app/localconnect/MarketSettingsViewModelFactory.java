/*
 * A Dagger factory that stores three providers and builds a new view model on each get(). It calls
 * each provider once per get(), so the providers decide whether the use cases are shared between
 * view models. The static create method builds the same factory as the constructor.
 */
package app.localconnect;

import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadMarketsUseCase;
import com.teltalia.dwidio.shared.domain.settings.UsPrivacySettingsUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new MarketSettingsViewModel on every get(), from the use cases in its constructor order.
 */
public final class MarketSettingsViewModelFactory implements Factory<MarketSettingsViewModel> {
  /**
   * The fields hold the providers themselves, not their values, so no use case is resolved until
   * get() runs.
   */
  private final Provider<LoadMarketsUseCase> loadMarketsUseCaseProvider;
  private final Provider<UsPrivacySettingsUseCase> usPrivacySettingsUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;

  public MarketSettingsViewModelFactory(
      Provider<LoadMarketsUseCase> loadMarketsUseCaseProvider,
      Provider<UsPrivacySettingsUseCase> usPrivacySettingsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    this.loadMarketsUseCaseProvider = loadMarketsUseCaseProvider;
    this.usPrivacySettingsUseCaseProvider = usPrivacySettingsUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
  }

  @Override
  public MarketSettingsViewModel get() {
    // The argument order must match the view model's constructor: markets, then US privacy
    // settings, then user environment.
    return new MarketSettingsViewModel(
        loadMarketsUseCaseProvider.get(),
        usPrivacySettingsUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get());
  }

  public static MarketSettingsViewModelFactory create(
      Provider<LoadMarketsUseCase> loadMarketsUseCaseProvider,
      Provider<UsPrivacySettingsUseCase> usPrivacySettingsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    return new MarketSettingsViewModelFactory(loadMarketsUseCaseProvider, usPrivacySettingsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
  }
}
