/*
 * Each function passes its first argument as the receiver of the extension of the same name, hands
 * on the rest unchanged and returns that extension's result, so the behaviour, null handling
 * included, lives entirely in the extension.
 */
package com.dralenix.android.app.eretail.utils

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentMode
import com.dralenix.android.app.eretail.ui.view_model.Repository
import java.util.Date

// The extensions of ERetailExtensions.kt in the form many callers use: the receiver passed as the
// first argument.

fun navigate2(navController: NavController, resId: Int, args: Bundle?) = navController.navigate2(resId, args)

/**
 * The three navigate2 overloads differ only in the target: a destination id with or without
 * arguments, or a NavDirections object.
 */
fun navigate2(navController: NavController, directions: NavDirections) = navController.navigate2(directions)

fun navigate2(navController: NavController, resId: Int) = navController.navigate2(resId)

/**
 * Several wrappers, this one included, accept a nullable first argument because the extension is
 * declared on a nullable receiver; a null is passed through here, not rejected.
 */
fun getAttributeColor(context: Context?, @AttrRes attr: Int): Int = context.getAttributeColor(attr)

fun formatPhoneNumber(phone: String): String = phone.formatPhoneNumber()

fun getSlotStringAsDate(slot: String?, isStart: Boolean): Date? = slot.getSlotStringAsDate(isStart)

/**
 * A caller that omits withYear passes false.
 */
fun getMonthDay(date: Date?, withYear: Boolean = false): String = date.getMonthDay(withYear)

fun getWindowTimeFormatted(timeString: String?): String = timeString.getWindowTimeFormatted()

fun getFormattedDayDate(timeString: String?, context: Context?): String = timeString.getFormattedDayDate(context)

fun getDayDateAndSlot(slot: String?): String = slot.getDayDateAndSlot()

fun isCouponExpiryOverAYearAway(date: Date?): Boolean = date.isCouponExpiryOverAYearAway()

/**
 * The result is a drawable resource id, or null where the extension has none for the brand.
 */
@DrawableRes
fun getCardLogoFromBrand(brand: String?): Int? = brand.getCardLogoFromBrand()

fun getRowAddress(address: LocationAddress?): String = address.getRowAddress()

fun getTwoLineAddress(location: LocationItem?): String = location.getTwoLineAddress()

fun getTwoLineAddress(address: LocationAddress?): String = address.getTwoLineAddress()

fun getAddressFormatted(fulfillment: Fulfillment?): String = fulfillment.getAddressFormatted()

fun formatFenrolorAddress(address: LocationAddress?, context: Context?): String = address.formatFenrolorAddress(context)

fun getFulfillmentMode(mode: String): FulfillmentMode = mode.getFulfillmentMode()

fun getCurrentFulfillment(slot: FulfillmentSlot?, repo: Repository): String = slot.getCurrentFulfillment(repo)

fun getItemCount(products: Array<ProductModule>): Int = products.getItemCount()

fun isListFavorite(title: String?): Boolean = title.isListFavorite()

/**
 * Generic over T, so both arrays must share one element type; the extension decides what counts as
 * common.
 */
fun <T> hasCommonElement(array1: Array<T>, array2: Array<T>): Boolean = array1.hasCommonElement(array2)

fun loadStandardImage(imageView: ImageView?, url: String?) = imageView.loadStandardImage(url)

/**
 * A null error reaches the extension as is, and the declared result may be null.
 */
fun parseCustomError(error: ERetailErrorResponseContainer?, originalList: Array<ProductModule>, source: Int): CustomErrorMessageDetails? =
    error.parseCustomError(originalList, source)
