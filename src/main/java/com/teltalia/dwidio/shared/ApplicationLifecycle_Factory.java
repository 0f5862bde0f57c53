/*
 * Dagger factory for ApplicationLifecycle, which has no dependencies: create always returns the
 * one shared factory, but each get builds a new ApplicationLifecycle.
 */
package com.teltalia.dwidio.shared;

import dagger.internal.Factory;

public final class ApplicationLifecycle_Factory implements Factory<ApplicationLifecycle> {
  private static final ApplicationLifecycle_Factory INSTANCE = new ApplicationLifecycle_Factory();

  @Override
  public ApplicationLifecycle get() {
    return newInstance();
  }

  public static ApplicationLifecycle_Factory create() {
    return INSTANCE;
  }

  public static ApplicationLifecycle newInstance() {
    return new ApplicationLifecycle();
  }
}
