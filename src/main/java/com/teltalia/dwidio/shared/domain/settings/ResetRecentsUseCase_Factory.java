package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a ResetRecentsUseCase. The field is named repositoryProvider and holds a
 * SessionRepository handle.
 */
public final class ResetRecentsUseCase_Factory implements d_2<ResetRecentsUseCase> {
  private final a_2<SessionRepository> repositoryProvider;

  public ResetRecentsUseCase_Factory(a_2<SessionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ResetRecentsUseCase get() {
    // The handle is read anew on every call.
    return newInstance(repositoryProvider.get());
  }

  public static ResetRecentsUseCase_Factory create(
      a_2<SessionRepository> repositoryProvider) {
    return new ResetRecentsUseCase_Factory(repositoryProvider);
  }

  public static ResetRecentsUseCase newInstance(SessionRepository repository) {
    return new ResetRecentsUseCase(repository);
  }
}
