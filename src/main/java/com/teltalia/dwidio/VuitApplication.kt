/*
 * Builds the Dagger component when the process starts, injects this application, and exposes the
 * injected dispatcher as the Android injector.
 */
package com.teltalia.dwidio

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.teltalia.dwidio.shared.ApplicationLifecycle
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.di.DaggerAppComponent
import javax.inject.Inject

class VuitApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var applicationLifecycle: ApplicationLifecycle

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        // Must run before the next line: applicationLifecycle is lateinit, so reading it before
        // injection throws UninitializedPropertyAccessException.
        DaggerAppComponent.builder().application(this).build().inject(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(applicationLifecycle)
    }

    /**
     * Valid only once onCreate has run injection.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector
}
