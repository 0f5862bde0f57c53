package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import m2.a_2;

import x1.d_2;

/**
 * Builds a UsPrivacySettingsUseCase from a SessionRepository handle.
 */
public final class UsPrivacySettingsUseCase_Factory implements d_2<UsPrivacySettingsUseCase> {
  private final a_2<SessionRepository> sessionRepositoryProvider;

  public UsPrivacySettingsUseCase_Factory(
      a_2<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public UsPrivacySettingsUseCase get() {
    // The repository is read on each call, and a new use case is returned every time.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static UsPrivacySettingsUseCase_Factory create(
      a_2<SessionRepository> sessionRepositoryProvider) {
    return new UsPrivacySettingsUseCase_Factory(sessionRepositoryProvider);
  }

  public static UsPrivacySettingsUseCase newInstance(SessionRepository sessionRepository) {
    return new UsPrivacySettingsUseCase(sessionRepository);
  }
}
