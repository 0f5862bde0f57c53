/*
 * Supplies a SessionRepository from six collaborators: two API clients, a NetworkManager, a
 * UserEnvironmentContextProvider, a UsPrivacyOptOutPreference and AppExecutors. The factory stores
 * one provider per collaborator and resolves them all only when get() is called. It then hands
 * them, with the module, to the static provideSessionRepository. That static method is the single
 * place where the module is invoked and where a null result becomes an exception, so both entry
 * points share the same check.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;
import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideSessionRepositoryFactory
    implements Factory<SessionRepository> {
  /**
   * Module instance whose provideSessionRepository builds the repository; this class adds no logic
   * of its own.
   */
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<WhiteLabelApi> whiteLabelApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  /**
   * This field holds a Provider of UserEnvironmentContextProvider, so calling get() on it yields
   * the context provider object itself.
   */
  private final Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider;

  private final Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public SharedCoreModule_ProvideSessionRepositoryFactory(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.whiteLabelApiProvider = whiteLabelApiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.userEnvironmentContextProvider = userEnvironmentContextProvider;
    this.usPrivacyOptOutPreferenceProvider = usPrivacyOptOutPreferenceProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public SessionRepository get() {
    // Providers are queried in parameter order, dwidioApi first and appExecutors last. A provider
    // that throws stops the rest from being asked, and no repository is built.
    return provideSessionRepository(
        module,
        dwidioApiProvider.get(),
        whiteLabelApiProvider.get(),
        networkManagerProvider.get(),
        userEnvironmentContextProvider.get(),
        usPrivacyOptOutPreferenceProvider.get(),
        appExecutorsProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments in the same order.
   */
  public static SharedCoreModule_ProvideSessionRepositoryFactory create(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new SharedCoreModule_ProvideSessionRepositoryFactory(
        module,
        dwidioApiProvider,
        whiteLabelApiProvider,
        networkManagerProvider,
        userEnvironmentContextProvider,
        usPrivacyOptOutPreferenceProvider,
        appExecutorsProvider);
  }

  /**
   * Usable directly when all six dependencies are already resolved, which skips the providers.
   */
  public static SessionRepository provideSessionRepository(
      SharedCoreModule instance,
      DwidioApi dwidioApi,
      WhiteLabelApi whiteLabelApi,
      NetworkManager networkManager,
      UserEnvironmentContextProvider userEnvironmentContextProvider,
      UsPrivacyOptOutPreference usPrivacyOptOutPreference,
      AppExecutors appExecutors) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSessionRepository(
            dwidioApi,
            whiteLabelApi,
            networkManager,
            userEnvironmentContextProvider,
            usPrivacyOptOutPreference,
            appExecutors),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
