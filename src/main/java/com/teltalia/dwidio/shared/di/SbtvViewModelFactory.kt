/*
 * Finds the provider registered for a requested view model class and calls it to build the
 * instance.
 */
package com.teltalia.dwidio.shared.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates the app's view models from the providers registered for their classes.
 */
class SbtvViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact class match comes first. Failing that, it takes the first registered class that
        // is a subtype of the requested one, and map order decides which of several matches wins.
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("Unknown view model class $modelClass")
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
