/*
 * Builds one UpdateOrderBody from changes to existing items, new items, fulfillment, tip, payment
 * and promo codes, then sends it with updateOrder and parses the reply with parseAsString2. Each
 * update becomes a JsonObject entry keyed by its orderItemId. Additions are passed through
 * unchanged beside that object.
 */
package com.dralenix.android.app.eretail.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderBody
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemsBody
import com.dralenix.android.app.eretail.model.response.order.OrderPayment

internal suspend fun ERetailCallerMaster.updateOrderFulfillment(
    session: String,
    authToken: String,
    orderId: String,
    updates: Array<UpdateOrderItemObject>?,
    additions: Array<UpdateOrderItemObject>?,
    fulfillment: Fulfillment?,
    tip: Int?,
    payment: OrderPayment?,
    promoCodes: List<String>?
): ERetailResponse<String>
{
        val deserializedUpdateItems = JsonObject()

        (updates ?: emptyArray()).forEach {
            val deserializedUpdateItem = JsonObject()

            // A null or empty choice list leaves the configurationChoices key out rather than
            // writing an empty array.
            it.configurationChoices?.takeIf {
                it.isNotEmpty()
            }?.let { choices ->
                val array = JsonArray(choices.size)
                for (choice in choices) {
                    val choiceObject = JsonObject().also {
                        it.addProperty("name", choice.name)
                        it.addProperty("priceOffset", choice.priceOffset)
                        it.addProperty("value", choice.value)

                    }
                    array.add(choiceObject)
                }
                deserializedUpdateItem.add("configurationChoices", array)
            }

            deserializedUpdateItem.addProperty("quantity", it.quantity)
            deserializedUpdateItem.addProperty("customerNote", it.customerNote)
            deserializedUpdateItem.addProperty("isSubstitutionAllowed", it.isSubstitutionAllowed)

            // Entries are keyed by orderItemId, so two updates with the same id leave only the
            // later one.
            deserializedUpdateItems.add(it.orderItemId, deserializedUpdateItem)
        }

        // If there are any additions, the body carries them together with the update object. If
        // there are only updates, the additions are null. If there are neither, orderItems is
        // null. For example, no additions and two updates take the second branch.
        val orderItems = when {
            additions?.isNotEmpty() == true -> UpdateOrderItemsBody(additions, deserializedUpdateItems)
            updates?.isNotEmpty() == true -> UpdateOrderItemsBody(null, deserializedUpdateItems)
            else -> null
        }

        // A payment is sent as a one-element array, and a missing one as null.
        val updateOrderBody = UpdateOrderBody(fulfillment, orderItems, tip, payment?.let { arrayOf(it) }, promoCodes)

        val finalResponse = getParser().parseAsString2(
                eretailRetrofit.updateOrder(
                        authToken, session, orderId, updateOrderBody))

        return finalResponse
}
