/*
 * Request body for a new list: its type, its name and an optional default item id.
 */
package com.dralenix.android.app.eretail.model.request.account

class CreateListBody(
    val type: String,
    val name: String,
    val defaultItemId: String?
)
