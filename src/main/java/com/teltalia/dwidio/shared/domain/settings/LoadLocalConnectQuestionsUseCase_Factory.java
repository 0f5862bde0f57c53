package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a LoadLocalConnectQuestionsUseCase from a SessionRepository handle.
 */
public final class LoadLocalConnectQuestionsUseCase_Factory implements d_2<LoadLocalConnectQuestionsUseCase> {
  private final a_2<SessionRepository> sessionRepositoryProvider;

  public LoadLocalConnectQuestionsUseCase_Factory(
      a_2<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadLocalConnectQuestionsUseCase get() {
    // The repository is looked up per call, so each returned use case gets what the handle gives
    // at that time.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LoadLocalConnectQuestionsUseCase_Factory create(
      a_2<SessionRepository> sessionRepositoryProvider) {
    return new LoadLocalConnectQuestionsUseCase_Factory(sessionRepositoryProvider);
  }

  public static LoadLocalConnectQuestionsUseCase newInstance(SessionRepository sessionRepository) {
    return new LoadLocalConnectQuestionsUseCase(sessionRepository);
  }
}
