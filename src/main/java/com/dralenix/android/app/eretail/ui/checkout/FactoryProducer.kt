/*
 * Chooses the ViewModelProvider.Factory for a view model. When the lazily resolved owner
 * implements HasDefaultViewModelProviderFactory, its default factory is used. Otherwise the
 * fragment's own default factory is used.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

public class FactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        val defaultFactory = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            null
        }
        if (defaultFactory != null) {
            return defaultFactory
        }
        // For example, an owner that only implements ViewModelStoreOwner ends up here.
        return fragment.defaultViewModelProviderFactory
    }
}
