/*
 * Supplies StreamRepository instances for Dagger from four providers: the clip session data
 * source, the white-label API, the main API and the network manager. get reads them in that
 * declared order and forwards their values to newInstance, which builds a DefaultStreamRepository
 * on every call. The provider fields are final, and no repository is cached between calls.
 */
package com.teltalia.dwidio.shared.repository;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.preferences.ClipSessionDataSource;
import com.teltalia.dwidio.shared.util.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamRepository_Factory implements Factory<StreamRepository> {
  private final Provider<ClipSessionDataSource> clipSessionDataSourceProvider;

  private final Provider<WhiteLabelApi> whiteLabelApiProvider;

  private final Provider<DwidioApi> dwidioApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public StreamRepository_Factory(
      Provider<ClipSessionDataSource> clipSessionDataSourceProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.clipSessionDataSourceProvider = clipSessionDataSourceProvider;
    this.whiteLabelApiProvider = whiteLabelApiProvider;
    this.dwidioApiProvider = dwidioApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public StreamRepository get() {
    // Reads all four providers left to right on each call, so if one provider throws, construction
    // stops before the later providers are read or a repository is built.
    return newInstance(clipSessionDataSourceProvider.get(), whiteLabelApiProvider.get(), dwidioApiProvider.get(), networkManagerProvider.get());
  }

  public static StreamRepository_Factory create(
      Provider<ClipSessionDataSource> clipSessionDataSourceProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    // Forwards the providers in the constructor's declared order, clip session data source first
    // and network manager last.
    return new StreamRepository_Factory(clipSessionDataSourceProvider, whiteLabelApiProvider, dwidioApiProvider, networkManagerProvider);
  }

  /**
   * Lets callers construct with explicit arguments, bypassing the providers.
   * DefaultStreamRepository, which SharedCoreModule builds too, takes no clip session data source,
   * so that one goes unused.
   */
  public static StreamRepository newInstance(ClipSessionDataSource clipSessionDataSource,
      WhiteLabelApi whiteLabelApi, DwidioApi dwidioApi, NetworkManager networkManager) {
    // The constructor takes its arguments in a different order from newInstance: DwidioApi first,
    // then WhiteLabelApi, then NetworkManager. A change to either signature must keep this mapping
    // matched by type.
    return new DefaultStreamRepository(dwidioApi, whiteLabelApi, networkManager);
  }
}
