/*
 * A single shared no-argument handler whose invocation has no effect.
 */
package com.dralenix.android.app.eretail.presentation.search

internal object NoOpAction: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
