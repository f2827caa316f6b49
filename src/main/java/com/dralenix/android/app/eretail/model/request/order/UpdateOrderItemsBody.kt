/*
 * Item changes: additions to append, and updates as a free-form Gson JsonObject.
 */
package com.dralenix.android.app.eretail.model.request.order

import com.google.gson.JsonObject

class UpdateOrderItemsBody(
    val additions: Array<UpdateOrderItemObject>?,
    val updates: JsonObject?
)
