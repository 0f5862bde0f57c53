/*
 * Supplies SessionRepository instances for Dagger from six providers: the two API clients, the
 * network manager, the user environment context provider, the US privacy opt-out preference and
 * the app executors. get reads every provider at call time and hands the values to newInstance,
 * which builds a DefaultSessionRepository. The provider fields are final and set once in the
 * constructor, so one factory can serve any number of get calls. Each call produces a new
 * repository, since nothing is cached.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.AppExecutors;
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference;
import com.teltalia.dwidio.shared.util.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionRepository_Factory implements Factory<SessionRepository> {
  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<WhiteLabelApi> whiteLabelApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  /**
   * Named sessionProvider but typed as a provider of UserEnvironmentContextProvider; newInstance
   * receives its value under the parameter name userEnvironmentContextProvider.
   */
  private final Provider<UserEnvironmentContextProvider> sessionProvider;

  private final Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public SessionRepository_Factory(Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> sessionProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.dwidioApiProvider = dwidioApiProvider;
    this.whiteLabelApiProvider = whiteLabelApiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.sessionProvider = sessionProvider;
    this.usPrivacyOptOutPreferenceProvider = usPrivacyOptOutPreferenceProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public SessionRepository get() {
    // Java evaluates these provider calls left to right in constructor-argument order, so if one
    // provider throws, the later providers are not read and no DefaultSessionRepository is built.
    return newInstance(dwidioApiProvider.get(), whiteLabelApiProvider.get(), networkManagerProvider.get(), sessionProvider.get(), usPrivacyOptOutPreferenceProvider.get(), appExecutorsProvider.get());
  }

  public static SessionRepository_Factory create(Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<UserEnvironmentContextProvider> sessionProvider,
      Provider<UsPrivacyOptOutPreference> usPrivacyOptOutPreferenceProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    // Forwards the six providers in the same order the constructor declares, so the fields line up
    // with their parameters.
    return new SessionRepository_Factory(dwidioApiProvider, whiteLabelApiProvider, networkManagerProvider, sessionProvider, usPrivacyOptOutPreferenceProvider, appExecutorsProvider);
  }

  public static SessionRepository newInstance(DwidioApi dwidioApi, WhiteLabelApi whiteLabelApi,
      NetworkManager networkManager, UserEnvironmentContextProvider userEnvironmentContextProvider,
      UsPrivacyOptOutPreference usPrivacyOptOutPreference, AppExecutors appExecutors) {
    // Passes all six values through unchanged and in the same order, so this parameter list has to
    // stay aligned with the DefaultSessionRepository constructor whenever either one changes.
    return new DefaultSessionRepository(dwidioApi, whiteLabelApi, networkManager, userEnvironmentContextProvider, usPrivacyOptOutPreference, appExecutors);
  }
}
