/*
 * Produces LoadLaunchNotificationUseCase for Dagger from a MarqueeRepository Provider and a
 * PreferenceStorage Provider. Neither is resolved until get runs, and newInstance does the same
 * construction for callers holding both objects directly.
 */
package com.teltalia.dwidio.shared.domain;

import com.teltalia.dwidio.shared.preferences.PreferenceStorage;
import com.teltalia.dwidio.shared.repository.MarqueeRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoadLaunchNotificationUseCase_Factory implements Factory<LoadLaunchNotificationUseCase> {
  private final Provider<MarqueeRepository> repoProvider;

  private final Provider<PreferenceStorage> preferenceStorageProvider;

  public LoadLaunchNotificationUseCase_Factory(
      Provider<MarqueeRepository> repoProvider,
      Provider<PreferenceStorage> preferenceStorageProvider) {
    this.repoProvider = repoProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public LoadLaunchNotificationUseCase get() {
    // The repository goes first and the storage second, matching newInstance; because the two
    // types differ, swapping them would not compile.
    return new LoadLaunchNotificationUseCase(repoProvider.get(), preferenceStorageProvider.get());
  }

  public static LoadLaunchNotificationUseCase_Factory create(
      Provider<MarqueeRepository> repoProvider,
      Provider<PreferenceStorage> preferenceStorageProvider) {
    // Only wraps the Providers and fetches nothing, so a failing binding surfaces at the first get
    // call rather than here.
    return new LoadLaunchNotificationUseCase_Factory(repoProvider, preferenceStorageProvider);
  }

  public static LoadLaunchNotificationUseCase newInstance(MarqueeRepository repo,
      PreferenceStorage storage) {
    return new LoadLaunchNotificationUseCase(repo, storage);
  }
}
