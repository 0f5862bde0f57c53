/*
 * A Dagger factory that stores four providers and, on each get, builds a
 * LocalConnectSurveyViewModel from one value of each. The order is question loader, survey
 * submitter, group loader and user environment observer, the same in the constructor, create and
 * get. No provider is asked for a value until get runs.
 */
package app.localconnect;

import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase;
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase;
import com.teltalia.dwidio.shared.domain.settings.LoadLocalConnectQuestionsUseCase;
import com.teltalia.dwidio.shared.domain.settings.SubmitLocalConnectSurveyUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new LocalConnectSurveyViewModel on every get(), from the use cases in its constructor order.
 */
public final class LocalConnectSurveyViewModelFactory implements Factory<LocalConnectSurveyViewModel> {
  /**
   * One final provider per argument, each set once in the constructor.
   */
  private final Provider<LoadLocalConnectQuestionsUseCase> loadLocalConnectQuestionsUseCaseProvider;
  private final Provider<SubmitLocalConnectSurveyUseCase> submitLocalConnectSurveyUseCaseProvider;
  private final Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider;
  private final Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider;

  public LocalConnectSurveyViewModelFactory(
      Provider<LoadLocalConnectQuestionsUseCase> loadLocalConnectQuestionsUseCaseProvider,
      Provider<SubmitLocalConnectSurveyUseCase> submitLocalConnectSurveyUseCaseProvider,
      Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    this.loadLocalConnectQuestionsUseCaseProvider = loadLocalConnectQuestionsUseCaseProvider;
    this.submitLocalConnectSurveyUseCaseProvider = submitLocalConnectSurveyUseCaseProvider;
    this.loadGroupsUseCaseProvider = loadGroupsUseCaseProvider;
    this.observeUserEnvironmentUseCaseProvider = observeUserEnvironmentUseCaseProvider;
  }

  @Override
  public LocalConnectSurveyViewModel get() {
    // Each call creates a new view model and calls every provider exactly once, so the view model
    // gets whatever instance each provider yields at that moment.
    return new LocalConnectSurveyViewModel(
        loadLocalConnectQuestionsUseCaseProvider.get(),
        submitLocalConnectSurveyUseCaseProvider.get(),
        loadGroupsUseCaseProvider.get(),
        observeUserEnvironmentUseCaseProvider.get());
  }

  /**
   * Does the same as the constructor, as a static method, with the providers passed through
   * unchanged.
   */
  public static LocalConnectSurveyViewModelFactory create(
      Provider<LoadLocalConnectQuestionsUseCase> loadLocalConnectQuestionsUseCaseProvider,
      Provider<SubmitLocalConnectSurveyUseCase> submitLocalConnectSurveyUseCaseProvider,
      Provider<LoadGroupsUseCase> loadGroupsUseCaseProvider,
      Provider<ObserveUserEnvironmentUseCase> observeUserEnvironmentUseCaseProvider) {
    return new LocalConnectSurveyViewModelFactory(loadLocalConnectQuestionsUseCaseProvider, submitLocalConnectSurveyUseCaseProvider, loadGroupsUseCaseProvider, observeUserEnvironmentUseCaseProvider);
  }
}
