/*
 * Injector methods for the application class. Each assigns one dependency, the lifecycle or the
 * dispatching injector, to its public field, and both must run before the application uses them.
 */
package com.teltalia.dwidio;

import com.teltalia.dwidio.shared.ApplicationLifecycle;
import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the injected fields of VuitApplication, which are public for this.
 */
public final class VuitApplicationInjector {
  public static void injectLifecycle(VuitApplication instance, ApplicationLifecycle applicationLifecycle) {
    instance.applicationLifecycle = applicationLifecycle;
  }

  public static void injectAndroidInjector(VuitApplication instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
