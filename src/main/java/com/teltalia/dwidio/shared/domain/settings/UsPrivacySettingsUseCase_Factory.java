/*
 * Supplies UsPrivacySettingsUseCase objects for Dagger from one SessionRepository provider. Get
 * resolves the provider on every call and forwards the repository to newInstance, which invokes
 * the use case constructor and returns a new object.
 */
package com.teltalia.dwidio.shared.domain.settings;

import com.teltalia.dwidio.shared.repository.SessionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UsPrivacySettingsUseCase_Factory implements Factory<UsPrivacySettingsUseCase> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public UsPrivacySettingsUseCase_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public UsPrivacySettingsUseCase get() {
    // Nothing is cached here, so two calls give two use case instances.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static UsPrivacySettingsUseCase_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new UsPrivacySettingsUseCase_Factory(sessionRepositoryProvider);
  }

  public static UsPrivacySettingsUseCase newInstance(SessionRepository sessionRepository) {
    return new UsPrivacySettingsUseCase(sessionRepository);
  }
}
