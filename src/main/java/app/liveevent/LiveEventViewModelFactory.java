/*
 * A Dagger factory that holds one provider for each constructor argument of LiveEventViewModel.
 * get asks each provider for a value only at call time, so every view model is given whatever each
 * provider yields at that moment.
 */
package app.liveevent;

import com.teltalia.dwidio.shared.domain.LoadLiveEventUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new LiveEventViewModel on every get(), from the use cases in its constructor order.
 */
public final class LiveEventViewModelFactory implements Factory<LiveEventViewModel> {
  private final Provider<LoadLiveEventUseCase> loadLiveEventUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;

  /**
   * Only stores the providers; none of them is asked for a value until get runs.
   */
  public LiveEventViewModelFactory(
      Provider<LoadLiveEventUseCase> loadLiveEventUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    this.loadLiveEventUseCaseProvider = loadLiveEventUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
  }

  @Override
  public LiveEventViewModel get() {
    // Each call creates a new view model and calls each provider once, in constructor order.
    return new LiveEventViewModel(
        loadLiveEventUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get());
  }

  /**
   * Does the same as the constructor, but as a static method so that callers do not use new.
   */
  public static LiveEventViewModelFactory create(
      Provider<LoadLiveEventUseCase> loadLiveEventUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    return new LiveEventViewModelFactory(loadLiveEventUseCaseProvider, observeUserEnvironmentUseCaseProvider);
  }
}
