package com.dralenix.android.app.eretail.presentation.orders

class ModifyCartItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Items have no content type.
    override fun invoke(item: Int): Any? {
        // Both null and non-null items give null, so every item shares one content type.
        return items[item]?.run { null }
    }
}
