/*
 * Supplies SearchViewModel instances to Dagger. The two providers are stored when the factory is
 * built and read only inside get(), which asks each one for an instance at that moment rather than
 * holding one. The static create only forwards to the constructor, so both ways of making the
 * factory behave the same.
 */
package search.results;

import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SearchViewModel on every get(), from the use cases in its constructor order.
 */
public final class SearchViewModelFactory implements Factory<SearchViewModel> {
  private final Provider<LoadSearchResultsUseCase> loadSearchResultsUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;

  public SearchViewModelFactory(
      Provider<LoadSearchResultsUseCase> loadSearchResultsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    this.loadSearchResultsUseCaseProvider = loadSearchResultsUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
  }

  @Override
  public SearchViewModel get() {
    // Both providers are read again on each call, so whether the use cases are shared comes from
    // how the providers are bound, not from this factory.
    return new SearchViewModel(
        loadSearchResultsUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get());
  }

  public static SearchViewModelFactory create(
      Provider<LoadSearchResultsUseCase> loadSearchResultsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    return new SearchViewModelFactory(loadSearchResultsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
  }
}
