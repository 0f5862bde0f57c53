/*
 * Supplies a StreamRepository from SharedCoreModule using a DwidioApi, a WhiteLabelApi and a
 * NetworkManager. The three providers are stored unresolved at construction. get() resolves them
 * in that order and passes them, with the module, to the static provideStreamRepository. The
 * static method is where the module is called and where a null return becomes a
 * NullPointerException.
 */
package com.teltalia.dwidio.shared.di;

import com.teltalia.dwidio.shared.api.DwidioApi;
import com.teltalia.dwidio.shared.api.WhiteLabelApi;
import com.teltalia.dwidio.shared.repository.StreamRepository;
import com.teltalia.dwidio.shared.util.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCoreModule_ProvideStreamRepositoryFactory
    implements Factory<StreamRepository> {
  private final SharedCoreModule module;

  private final Provider<DwidioApi> dwidioApiProvider;

  /**
   * Second API client; the module receives both this and the DwidioApi when building the
   * repository.
   */
  private final Provider<WhiteLabelApi> whiteLabelApiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public SharedCoreModule_ProvideStreamRepositoryFactory(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dwidioApiProvider = dwidioApiProvider;
    this.whiteLabelApiProvider = whiteLabelApiProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public StreamRepository get() {
    // Evaluation is left to right, so if the DwidioApi provider throws, the other two providers
    // are never asked.
    return provideStreamRepository(
        module, dwidioApiProvider.get(), whiteLabelApiProvider.get(), networkManagerProvider.get());
  }

  public static SharedCoreModule_ProvideStreamRepositoryFactory create(
      SharedCoreModule module,
      Provider<DwidioApi> dwidioApiProvider,
      Provider<WhiteLabelApi> whiteLabelApiProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new SharedCoreModule_ProvideStreamRepositoryFactory(
        module, dwidioApiProvider, whiteLabelApiProvider, networkManagerProvider);
  }

  /**
   * Callers that hold resolved dependencies can use this directly instead of creating a factory.
   */
  public static StreamRepository provideStreamRepository(
      SharedCoreModule instance,
      DwidioApi dwidioApi,
      WhiteLabelApi whiteLabelApi,
      NetworkManager networkManager) {
    return Preconditions.checkNotNull(
        instance.provideStreamRepository(dwidioApi, whiteLabelApi, networkManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
