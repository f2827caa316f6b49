/*
 * Turns an order error response into a user-facing title and message listing the affected
 * products. getErrorType picks one error reason from the response's error list by fixed priority.
 * The parseCustomError overloads wrap that reason with the calling operation's code and the
 * product list. process then resolves the message and title string resources through getMessage
 * and getTitle and appends product names.
 */
package com.dralenix.android.app.eretail.utils

import android.content.Context
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * Operation codes passed as source; getTitle and getMessage branch on them.
 */
const val CHECKOUT = 1
const val UPDATE_ORDER_SLOT = 2
const val UPDATE_ORDER_ADD_ITEMS = 3
const val UPDATE_ORDER_TIP = 4
const val UPDATE_ORDER_PAYMENT = 5
const val UPDATE_ORDER_PROMO_UNIT = 6

/**
 * Returns null when the context is null or no recognised reason is found; the elvis return exits
 * the whole function.
 */
fun ERetailErrorResponseContainer?.parseCustomError(
    cxt: Context?,
    originalList: Array<ProductModule>?,
    source: Int? = null
) : CustomErrorMessaging? {
    return if (cxt == null)
        null
    else
        process(cxt, CustomErrorMessageDetails(source, originalList, this.getErrorType() ?: return null))
}

/**
 * Unlike the other overload, this one also returns null for an empty product list, because process
 * would then have no names to show.
 */
fun ERetailErrorResponseContainer?.parseCustomError(
    originalList: Array<ProductModule>,
    source: Int
) : CustomErrorMessageDetails? {
    val existingType = this.getErrorType() ?: return null
    if (originalList.isEmpty())
        return null
    return CustomErrorMessageDetails(source,originalList,existingType)
}

//public methods
fun ERetailErrorResponseContainer?.getErrorType() : CustomErrorAndType? {
    // Priority is 1014, 10013, then 1009/1018, then 1010, then 1011; each later group is used only
    // when all earlier ones are empty.
    return this
        ?.errorResponse
        ?.error
        ?.errors
        ?.let { errorList ->
            val alcohol = errorList.filter { it.reason_2 == 1014 }
            val alcoholAge = errorList.filter { it.reason_2 == 10013 }
            // The larger of the 1009 and 1018 groups wins and a tie takes 1018, but the reported
            // reason stays 1009: with two 1009 and two 1018 errors, the 1018 entries are returned
            // as type 1009.
            val oos = errorList.filter { it.reason_2 == 1009 }.let { outOfStock ->
                val off = errorList.filter { it.reason_2 == 1018 }
                if (outOfStock.size > off.size)
                    outOfStock
                else
                    off
            }
            val leadTime = errorList.filter { it.reason_2 == 1010 }
            val possibleProducts = errorList.filter { it.reason_2 == 1011 }

            //Make this order to set priority of types
            var ret = alcohol
            var foundReason = 1014
            if (ret.isEmpty()) {
                ret = alcoholAge
                foundReason = 10013
            }
            if (ret.isEmpty()) {
                ret = oos
                foundReason = 1009
            }
            if (ret.isEmpty()) {
                ret = leadTime
                foundReason = 1010
            }
            if (ret.isEmpty()) {
                ret = possibleProducts
                foundReason = 1011
            }

            // No error carries any of the handled reasons.
            if (ret.isEmpty()) return null

            CustomErrorAndType(foundReason,ret)
        }
}

/**
 * Items whose referentId is null or matches no product still use up one of the two listed slots
 * but add no line.
 */
fun process(cxt: Context, details: CustomErrorMessageDetails?) : CustomErrorMessaging? {
    if (details == null)
        return null
    val message = details.type.errorType
    val items = details.type.items
    val original = details.original

    val cnt = items.size

    val messageId = details.source
    // At most two names are listed up front.
    val limit = minOf(2,cnt)

    // The message falls back to CHECKOUT wording when source is null, yet getTitle receives the
    // raw null and returns the generic failure title.
    var sb = if (items.isNotEmpty()) {
        "${cxt.getString(getMessage(messageId ?: CHECKOUT, message))}"

    } else return null

    var i = 0
    while (i < limit) {
        items[i].referentId?.let { referentId ->
            val name = original?.filter { it.productId == referentId }?.getOrNull(0)?.name
            if (name != null)
                sb = "$sb\n\t• $name"
        }
        i += 1
    }

    // With five items, two names are listed and the "and more" text is formatted with 3; with
    // exactly three, the third name is added instead.
    if (i == 2 && cnt > 2) {
        if (cnt > 3) {
            sb = "$sb${
                cxt.getString(R.string.time_picker_and_more).format(cnt - 2)
            }"
        } else {
            //With exactly three items, list the third one as well
            items[i].referentId?.let { referentId ->
                val name = original?.filter { it.productId == referentId }?.getOrNull(0)?.name
                if (name != null)
                    sb = "$sb\n\t• $name"
            }
        }
    }
    return CustomErrorMessaging(sb,cxt.getString(getTitle(messageId)))
}

/**
 * A null or unknown source falls to the generic place-order-failed title.
 */
fun getTitle(type: Int?) : Int {
    return when (type) {
        CHECKOUT -> {
            R.string.loading_checkout_place_order_failed_exception
        }
        UPDATE_ORDER_SLOT,
        UPDATE_ORDER_ADD_ITEMS,
        UPDATE_ORDER_TIP,
        UPDATE_ORDER_PAYMENT,
        UPDATE_ORDER_PROMO_UNIT -> {
            R.string.time_picker_order_update_failed
        }
        else -> {
            R.string.loading_checkout_place_order_failed
        }
    }
}

/**
 * Reasons 10013, 1011 and any other code use the default availability text; 1010 ignores source.
 */
fun getMessage(source: Int, errorType: Int) : Int {
    return when (errorType) {
        1014 -> {
            when (source) {
                UPDATE_ORDER_ADD_ITEMS,
                UPDATE_ORDER_TIP,
                UPDATE_ORDER_PROMO_UNIT -> R.string.modify_search_the_following_products_alcohol
                else -> R.string.time_picker_the_following_products_alcohol
            }
        }
        1009 -> {
            when (source) {
                UPDATE_ORDER_ADD_ITEMS,
                UPDATE_ORDER_TIP,
                UPDATE_ORDER_PROMO_UNIT -> R.string.modify_search_the_following_products_availability
                else -> R.string.time_picker_the_following_products_availability
            }
        }
        1010 -> {
            R.string.modify_search_the_following_products_lead_time
        }
        else -> {
            R.string.time_picker_the_following_products_availability
        }
    }
}
