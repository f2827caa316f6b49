/*
 * Supplies the CreationExtras used to build a view model, in a fixed order of preference. The
 * caller's producer is used first. After that come the owner's default extras when the owner has a
 * default factory. If neither applies, it uses CreationExtras.Empty.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.ViewModelStoreOwner

public class ExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // If the producer is missing or returns null, the code falls through, and only then is the
        // lazy owner resolved.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        val hasDefaultViewModelProviderFactory: HasDefaultViewModelProviderFactory? =
            owner as? HasDefaultViewModelProviderFactory
        return (hasDefaultViewModelProviderFactory?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty)
    }
}
