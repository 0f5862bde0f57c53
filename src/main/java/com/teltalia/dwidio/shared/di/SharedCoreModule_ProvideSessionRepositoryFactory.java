package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;
import com.teltalia.dwidio.shared.repository.SessionRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import inject.FactoryProvider;

import internal.Factory;
import internal.Preconditions;

/**
 * Factory for SessionRepository, wiring six dependencies from their providers into the module's
 * provider method.
 */
public final class SharedCoreModule_ProvideSessionRepositoryFactory
    implements Factory<SessionRepository> {
  private final SharedCoreModule module;

  private final FactoryProvider<DwidioApi> dwidioApiProvider;

  private final FactoryProvider<WhiteLabelApi> whiteLabelApiProvider;

  private final FactoryProvider<NetworkManager> networkManagerProvider;

  private final FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider;

  private final FactoryProvider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;

  private final FactoryProvider<AppExecutors> appExecutorsProvider;

  public SharedCoreModule_ProvideSessionRepositoryFactory(
      SharedCoreModule module,
      FactoryProvider<DwidioApi> dwidioApiProvider,
      FactoryProvider<WhiteLabelApi> whiteLabelApiProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      FactoryProvider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider) {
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
    // Every provider is asked for its value on each call, in parameter order; a provider that
    // throws stops construction before the module is reached.
    return provideSessionRepository(
        module,
        dwidioApiProvider.get(),
        whiteLabelApiProvider.get(),
        networkManagerProvider.get(),
        userEnvironmentContextProvider.get(),
        usPrivacyOptOutPreferenceProvider.get(),
        appExecutorsProvider.get());
  }

  public static SharedCoreModule_ProvideSessionRepositoryFactory create(
      SharedCoreModule module,
      FactoryProvider<DwidioApi> dwidioApiProvider,
      FactoryProvider<WhiteLabelApi> whiteLabelApiProvider,
      FactoryProvider<NetworkManager> networkManagerProvider,
      FactoryProvider<UserEnvironmentContextProvider> userEnvironmentContextProvider,
      FactoryProvider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      FactoryProvider<AppExecutors> appExecutorsProvider) {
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
   * Argument order here must stay in step with the module method's signature, because several
   * parameters could be swapped silently only if their types matched; here each type is distinct,
   * so a mismatch fails to compile.
   */
  public static SessionRepository provideSessionRepository(
      SharedCoreModule instance,
      DwidioApi dwidioApi,
      WhiteLabelApi whiteLabelApi,
      NetworkManager networkManager,
      UserEnvironmentContextProvider userEnvironmentContextProvider,
      UsPrivacyOptOutPreference usPrivacyOptOutPreference,
      AppExecutors appExecutors) {
    // The module must never return null; checkNotNull turns that into an immediate failure naming
    // the non-nullable contract.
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
