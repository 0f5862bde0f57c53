/*
 * A Dagger factory for the publisher view model. It keeps providers for the publisher groups use
 * case and the user environment use case. Each get() resolves both and passes them, in that order,
 * to a new view model.
 */
package app.publisher;

import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new PublisherViewModel on every get(), from the use cases in its constructor order.
 */
public final class PublisherViewModelFactory implements Factory<PublisherViewModel> {
  private final Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;

  public PublisherViewModelFactory(
      Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    this.loadPublisherGroupsUseCaseProvider = loadPublisherGroupsUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
  }

  @Override
  public PublisherViewModel get() {
    // The user environment use case goes second because the view model hands it on to its base
    // class.
    return new PublisherViewModel(
        loadPublisherGroupsUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get());
  }

  /**
   * The static equivalent of the constructor.
   */
  public static PublisherViewModelFactory create(
      Provider<LoadPublisherGroupsUseCase> loadPublisherGroupsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    return new PublisherViewModelFactory(loadPublisherGroupsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
  }
}
