/*
 * Supplies a UserEnvironmentContextProvider through SharedModule's provideSessionDataSource, built
 * from a Context and a DemoApiEnvironmentPreference. The two providers are kept unresolved until
 * get(). get() pulls the Context first and the preference second, then forwards them to the static
 * method. The static method invokes the module and converts a null result into a
 * NullPointerException.
 */
package com.teltalia.dwidio.shared.di;

import android.content.Context;

import com.teltalia.dwidio.shared.UserEnvironmentContextProvider;
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The produced type is UserEnvironmentContextProvider; the session data source name appears only
 * in the module method and this class's name.
 */
public final class SharedModule_ProvideSessionDataSourceFactory
    implements Factory<UserEnvironmentContextProvider> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider;

  public SharedModule_ProvideSessionDataSourceFactory(
      SharedModule module,
      Provider<Context> contextProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiEnvironmentPreferenceProvider = apiEnvironmentPreferenceProvider;
  }

  @Override
  public UserEnvironmentContextProvider get() {
    // Each call builds anew through the module, and nothing is cached here.
    return provideSessionDataSource(
        module, contextProvider.get(), apiEnvironmentPreferenceProvider.get());
  }

  public static SharedModule_ProvideSessionDataSourceFactory create(
      SharedModule module,
      Provider<Context> contextProvider,
      Provider<DemoApiEnvironmentPreference> apiEnvironmentPreferenceProvider) {
    return new SharedModule_ProvideSessionDataSourceFactory(
        module, contextProvider, apiEnvironmentPreferenceProvider);
  }

  /**
   * Callers with a resolved Context and preference can use this without a factory instance.
   */
  public static UserEnvironmentContextProvider provideSessionDataSource(
      SharedModule instance,
      Context context,
      DemoApiEnvironmentPreference apiEnvironmentPreference) {
    return Preconditions.checkNotNull(
        instance.provideSessionDataSource(context, apiEnvironmentPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
