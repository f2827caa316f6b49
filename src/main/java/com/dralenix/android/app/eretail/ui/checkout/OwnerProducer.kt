/*
 * Gets the ViewModelStoreOwner from the given function, which is called again on every invoke with
 * no caching.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

public class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
