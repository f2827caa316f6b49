/*
 * Request body that holds a single tip amount as an Int.
 */
package com.dralenix.android.app.eretail.model.request.cart

class TipBody(
    val tip: Int
)
