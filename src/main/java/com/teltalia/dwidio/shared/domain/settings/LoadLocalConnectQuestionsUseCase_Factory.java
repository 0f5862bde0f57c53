/*
 * Supplies LoadLocalConnectQuestionsUseCase objects for Dagger from one SessionRepository
 * provider. The stored provider is resolved inside get on every call, and the result goes to
 * newInstance, which runs the use case constructor.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLocalConnectQuestionsUseCase_Factory implements Factory<LoadLocalConnectQuestionsUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadLocalConnectQuestionsUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadLocalConnectQuestionsUseCase get() {
    // Any exception from the provider propagates from here before a use case exists, and nothing
    // is cached between calls.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LoadLocalConnectQuestionsUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadLocalConnectQuestionsUseCase_Factory(sessionRepositoryProvider);
  }

  public static LoadLocalConnectQuestionsUseCase newInstance(SessionRepository sessionRepository) {
    return new LoadLocalConnectQuestionsUseCase(sessionRepository);
  }
}
