package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a SubmitLocalConnectSurveyUseCase from a SessionRepository handle.
 */
public final class SubmitLocalConnectSurveyUseCase_Factory implements d_2<SubmitLocalConnectSurveyUseCase> {
  private final a_2<SessionRepository> sessionRepositoryProvider;

  public SubmitLocalConnectSurveyUseCase_Factory(
      a_2<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SubmitLocalConnectSurveyUseCase get() {
    // Each call reads the handle and returns a distinct use case, so any per-submission state in
    // one is not seen by another.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SubmitLocalConnectSurveyUseCase_Factory create(
      a_2<SessionRepository> sessionRepositoryProvider) {
    return new SubmitLocalConnectSurveyUseCase_Factory(sessionRepositoryProvider);
  }

  public static SubmitLocalConnectSurveyUseCase newInstance(
      SessionRepository sessionRepository) {
    return new SubmitLocalConnectSurveyUseCase(sessionRepository);
  }
}
