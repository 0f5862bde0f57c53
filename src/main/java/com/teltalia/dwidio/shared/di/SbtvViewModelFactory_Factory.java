/*
 * Dagger factory that builds an SbtvViewModelFactory from a map that links ViewModel classes to
 * providers of their instances.
 */
package com.teltalia.dwidio.shared.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SbtvViewModelFactory_Factory implements Factory<SbtvViewModelFactory> {
  /**
   * The map is fetched from this provider again on every get, so the provider decides whether the
   * same map is shared.
   */
  private final Provider<Map<Class<? extends ViewModel>,Provider<ViewModel>>> creatorsProvider;

  public SbtvViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>,Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public SbtvViewModelFactory get() {
    return newInstance(creatorsProvider.get());
  }

  public static SbtvViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>,Provider<ViewModel>>> creatorsProvider) {
    return new SbtvViewModelFactory_Factory(creatorsProvider);
  }

  /**
   * Static entry point that takes an already resolved map, and get delegates here.
   */
  public static SbtvViewModelFactory newInstance(
      Map<Class<? extends ViewModel>,Provider<ViewModel>> creators) {
    return new SbtvViewModelFactory(creators);
  }
}
