/*
 * Supplies SubmitLocalConnectSurveyUseCase objects for Dagger from one SessionRepository provider.
 * The provider stays unresolved until get, which obtains the repository and passes it to
 * newInstance, where the use case constructor runs. Each call therefore returns a separate use
 * case.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SubmitLocalConnectSurveyUseCase_Factory implements Factory<SubmitLocalConnectSurveyUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public SubmitLocalConnectSurveyUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SubmitLocalConnectSurveyUseCase get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SubmitLocalConnectSurveyUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new SubmitLocalConnectSurveyUseCase_Factory(sessionRepositoryProvider);
  }

  /**
   * Lets a caller with a repository in hand build the use case without a provider.
   */
  public static SubmitLocalConnectSurveyUseCase newInstance(
      SessionRepository sessionRepository) {
    return new SubmitLocalConnectSurveyUseCase(sessionRepository);
  }
}
