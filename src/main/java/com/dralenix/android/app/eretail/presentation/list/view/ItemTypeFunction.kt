package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

/**
 * Returns null for every index, so all rows share one content type.
 */
class ItemTypeFunction(
    private val items: List<MutableStateProductModule>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // No content type is assigned; the lookup only bounds-checks the index.
        items[index]
        return null
    }
}
