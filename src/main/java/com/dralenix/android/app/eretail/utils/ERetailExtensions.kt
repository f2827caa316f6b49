/*
 * Helpers for an Android retail app: guarded navigation, dp and pixel conversion, rounding of
 * money and quantities, parsing and display of dates and time slots, address and fulfillment text,
 * image loading through Glide, and mapping between model types. Date strings flow through
 * parseDateStringAsDate, which tries the DATE_FORMAT patterns in order. The Date it returns is
 * then handed to getMonthDay, getTimeFormatted or getDayOfWeek to build display text. getDayOfWeek
 * relies on isThisDay returning the TODAY, TOMORROW or OTHER codes. Slot strings hold a start and
 * an end joined by "/", and several helpers split on that separator before parsing.
 */
package com.dralenix.android.app.eretail.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.ProductCouponModule
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgram
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.model.response.programs.ProgramListRewardGroupThreshold
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentMode
import com.dralenix.android.app.eretail.ui.view_model.Repository
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import retrofit2.Response

/**
 * Pattern 1 expects milliseconds and a literal Z. Pattern 2 has a zone offset where the others
 * have the literal Z. Pattern 3 is pattern 1 without milliseconds, pattern 4 is a date alone, and
 * pattern 5 uses a space instead of T.
 */
const val DATE_FORMAT_1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
const val DATE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
const val DATE_FORMAT_3 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val DATE_FORMAT_4 = "yyyy-MM-dd"
const val DATE_FORMAT_5 = "yyyy-MM-dd HH:mm:ss"

/**
 * TIME_FORMAT pads hours to two digits; getTimeFormatted removes that leading zero.
 */
const val DAY_OF_WEEK_FORMAT = "EEEE"
const val MONTH_DAY_FORMAT = "MMMM d"
const val TIME_FORMAT = "hh:mmaa"

/**
 * These are the codes isThisDay returns and getDayOfWeek matches on.
 */
const val TODAY = 1
const val TOMORROW = 2
const val OTHER = 3

/**
 * NavController.navigate throws IllegalArgumentException when the destination or action cannot be
 * resolved from the current destination. Here that exception goes to logNavigationException and
 * the call returns normally.
 */
fun NavController.navigate2(resId: Int, args: Bundle?) {
    try {
        navigate(resId, args, null)
    } catch (e: IllegalArgumentException) {
        logNavigationException(e)
    }
}

/**
 * Unpacks the action id and arguments from the directions, so it uses the same guarded navigate
 * call.
 */
fun NavController.navigate2(directions: NavDirections) {
    try {
        navigate(directions.actionId, directions.arguments, null)
    } catch (e: IllegalArgumentException) {
        logNavigationException(e)
    }
}

fun NavController.navigate2(resId: Int) {
    try {
        navigate(resId, null)
    } catch (e: IllegalArgumentException) {
        logNavigationException(e)
    }
}

/**
 * Every reward group is reduced to its target threshold.
 */
fun LoyaltyProgram.fromLoyaltyProgram() = LoyaltyProgramListItem(
        itemId,
        description,
        endDate,
        id,
        imageUrl,
        lifetimePoints,
        maxLifetimePoints,
        rewardGroups.map { ProgramListRewardGroupThreshold(it.targetThreshold) }.toTypedArray(),
        status,
        targetBalance,
        title)

/**
 * Goes through the Float version and truncates toward zero: 10 dp at density 2.75 gives 27.5, then
 * 27.
 */
fun Int.dpToPixels(context: Context?): Int = this.toFloat().dpToPixels(context).toInt()

fun Float.dpToPixels(context: Context?): Float {
    // Without a context the density falls back to 1.5, so 10 dp gives 15 px.
    val logicalDensity = context?.resources?.displayMetrics?.density ?: 1.5f
    return this * logicalDensity
}

fun Int.pxToDp(context: Context?): Float {
    // With the 1.5 fallback, 30 px gives 20 dp.
    val logicalDensity = context?.resources?.displayMetrics?.density ?: 1.5f
    return this / logicalDensity
}

fun Float.pxToDp(context: Context?): Float {
    val logicalDensity = context?.resources?.displayMetrics?.density ?: 1.5f
    return this / logicalDensity
}

/**
 * Returns on the first element of this array that array2 also contains, compared with equals. It
 * is false if either array is empty, and the work grows with the product of the two sizes.
 */
infix fun <T> Array<T>.hasCommonElement(array2: Array<T>): Boolean {
    forEach { each-> if(array2.contains(each)) return true }
    return false
}

// Converts the input amount in cents to a value with 2 decimal places
fun Int.getMoneyDouble(): Double =
    BigDecimal(this / 100.00).setScale(2, RoundingMode.HALF_EVEN).toDouble()

// Converts the input amount in cents to a value with 2 decimal places
fun Double.getMoneyDouble(): Double =
    BigDecimal(this / 100.00).setScale(2, RoundingMode.HALF_EVEN).toDouble()

// This method normalizes the input quantity to include only 2 decimal places
fun Int.getQuantityDouble(): Double =
    BigDecimal(this).setScale(2, RoundingMode.HALF_EVEN).toDouble()

// This method normalizes the input quantity to include only 2 decimal places
fun Double.getQuantityDouble(): Double =
    BigDecimal(this).setScale(2, RoundingMode.HALF_EVEN).toDouble()

/**
 * An amount in cents as US dollars, for example 1250 as "$12.50".
 */
fun formatToCurrency(cents: Number): String = NumberFormat.getCurrencyInstance(Locale.US).format(cents.toDouble() / 100.0)

fun String.asDoubleDecimal(): Double = replace(",",".").toDouble()

/**
 * Uses the system display metrics, so it needs no Context. The float result is truncated to an
 * Int.
 */
val Number.dpInPx
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * Same as dpInPx, but scaled for sp, so the system font scale also applies.
 */
val Number.spInPx
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * The whole sequence must match the platform email pattern; a partial match returns false.
 */
fun CharSequence.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Formats for the device locale's country. If formatNumber returns null, the !! throws, and the
 * catch returns the input unchanged.
 */
fun String.formatPhoneNumber(): String = try { PhoneNumberUtils.formatNumber(this, Locale.getDefault().country)!! }catch (ex: Exception) { this }

/**
 * A null context gives black. Otherwise the attribute is resolved against the theme, following
 * references, and the raw data word is returned as the color.
 */
fun Context?.getAttributeColor(@AttrRes attr: Int): Int {
    if(this == null) return Color.BLACK
    val resolvedAttr = TypedValue()
    theme.resolveAttribute(attr, resolvedAttr, true)
    return resolvedAttr.data
}

/**
 * Zero gets its own string. Otherwise the quantity picks the plural form and is also the format
 * argument unless args is given, so 3 with no args fills "3" into the "other" form.
 */
fun Resources.getQuantityStringZero(@PluralsRes resId: Int, @StringRes zeroResId: Int, quantity: Int, args: Any? = null): String =
    when {
        quantity == 0-> getString(zeroResId)
        args == null -> getQuantityString(resId, quantity, quantity)
        else -> getQuantityString(resId, quantity, args)
    }

fun TextView.notesLimit(text: CharSequence?, limit: Int) = notesLImit(text.toString(), limit)

/**
 * Only limits 200 and 64 have a counter string; any other limit leaves the view as it is. At
 * exactly the limit the counter grows to 16sp and uses the theme text color. Below the limit it
 * stays 13sp in gray.
 */
fun TextView.notesLImit(text: String?, limit: Int) {
    val length = text?.length ?: 0

    if(limit == 200 || limit == 64) {
        setText(context.getString(if (limit == 200) R.string.notes_of_200 else R.string.notes_of_64, length))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if(length == limit) 16f else 13f)
        val colorId = if(length == limit) android.R.attr.textColor else R.attr.colorAccentGray3
        setTextColor(context.getAttributeColor(colorId))
    }
}

/**
 * A null view or context returns without doing anything. An empty URL sets the placeholder
 * directly, without Glide. A failed load falls back to the same placeholder, and successful loads
 * cross-fade in.
 */
fun ImageView?.loadProductImage(url: String?) {
    val imageView = this ?: return
    if(imageView.context == null) return
    if (url.isNullOrEmpty()) {
        imageView.setImageResource(R.drawable.ic_img_placeholder_vd)
    }
    else {
        Glide.with(imageView.context)
            .load(url)
            .apply(RequestOptions())
            .error(R.drawable.ic_img_placeholder_vd)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}

/**
 * Matches loadProductImage apart from the placeholder. URLs containing "imgix" get "?fm=jpg"
 * appended before loading.
 */
fun ImageView?.loadStandardImage(url: String?) {
    val imageView = this ?: return
    if(imageView.context == null) return
    if (url.isNullOrEmpty()) {
        imageView.setImageResource(R.drawable.ic_placeholder_image_vd)
    }
    else {
        Glide.with(imageView.context)
            .load(if(url.contains("imgix")) "$url?fm=jpg" else url)
            .apply(RequestOptions())
            .error(R.drawable.ic_placeholder_image_vd)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}

/**
 * A weight-ordered item with a positive quantity counts once. Other items add their quantity
 * through toInt, so a weight item plus a unit item of 3 gives 4.
 */
fun Array<ProductModule>.getItemCount(): Int =
    sumOf { if (it.orderByWeight && it.getQuantity() > 0) 1 else it.getQuantity().toInt() }

/**
 * Weight items always count one, even at zero. Other items use fulfilled units, then ordered
 * units, then getQuantity, rounded to the nearest Int, so 2.5 gives 3.
 */
fun List<ProductModule>.getItemCount(): Int =
    sumOf { if (it.orderByWeight) 1 else ((it.fulfilledQuantity ?: it.orderedQuantity)?.units ?: it.getQuantity()).roundToInt() }

/**
 * Null counts as over a year away. The comparison is against now plus one calendar year, so the
 * time of day matters.
 */
fun Date?.isCouponExpiryOverAYearAway(): Boolean {
    if(this == null)
        return true

    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
    val bufferOneYear = calendar.time

    return after(bufferOneYear)
}

fun LocationItem?.getTwoLineAddress() = if(this != null) "$locationName\n${locationAddress.getRowAddress()}" else ""

fun LocationAddress?.getTwoLineAddress() = if(this != null) "$name\n${getRowAddress()}" else ""

/**
 * Produces "address1, address2, city, state postalCode". The address2 segment is left out when
 * blank, giving for example "1 Main St, Springfield, IL 62701".
 */
fun LocationAddress?.getRowAddress() = if(this == null) "" else "$address1${if(!address2.isNullOrBlank()) ", $address2" else ""}, $city, ${state} $postalCode"

/**
 * Delivery shows the one-line delivery address. Anything else, including a null fulfillment, falls
 * back to the two-line in-person location, which is empty when missing.
 */
fun Fulfillment?.getAddressFormatted() =
    if(this != null && this.isDelivery())
        this.fulfillmentDeliveryConfig?.deliveryAddress.getRowAddress()
    else
        this?.fulfillmentInPersonConfig?.locationAddress.getTwoLineAddress()

/**
 * Values below 70 stay in minutes, so 65 gives "65 mins". At 70 and above the value splits into
 * hours and minutes: 70 gives "1 hr 10 mins" and 120 gives "2 hrs".
 */
fun Int.parseReadableTimeDuration() =
    if(this < 70) "$this ${if(this <= 1) "min" else "mins"}"
    else {
        val hrs = this / 60
        val mins = this % 60

        if (mins != 0) "$hrs ${if(hrs <= 1) "hr" else "hrs"} $mins ${if (mins <= 1) "min" else "mins"}"
        else "$hrs ${if(hrs <= 1) "hr" else "hrs"}"
    }

fun String?.getWindowTimeFormatted(): String {
    if(this == null) return ""

    // A string without "/" makes times[1] throw IndexOutOfBoundsException. A half that fails to
    // parse is shown as a single space by getTimeFormatted.
    val times = split("/")
    val start = parseDateStringAsDate(times[0])
    val stop = parseDateStringAsDate(times[1])

    return "${start.getTimeFormatted()} - ${stop.getTimeFormatted()}"
}

fun String.parseWindowTime(start: Boolean, timeHelp: Calendar? = null): Calendar {
    // Expects the text after "::" to be "HH:mm:ss/HH:mm:ss". Hour, minute and second are read from
    // fixed character positions, so "x::09:30:00/11:00:00" with start false sets 11:00:00.
    val hour = this.split("::")[1].split("/")[if (start) 0 else 1]
    // The date comes from timeHelp when given, otherwise today. Milliseconds keep the current
    // clock value.
    val c = Calendar.getInstance()
    if(timeHelp != null) c.time = timeHelp.time // Set date if present
    c.set(Calendar.HOUR_OF_DAY, hour.substring(0,2).toInt())
    c.set(Calendar.MINUTE, hour.substring(3,5).toInt())
    c.set(Calendar.SECOND, hour.substring(6,8).toInt())
    return c
}

// Formats as month, day and year followed by the time in parentheses
fun String?.getOrderHistoryPlacedTime(formatString: String? = null): String =
    this?.let { date ->
        parseDateStringAsDate(date, formatString)?.let { it.getMonthDay(true) + " (" + it.getTimeFormatted() + ")" }
    } ?: ""

fun String?.getSlotStringAsDate(isStart: Boolean): Date? {
    if(this == null) return null

    // Without "/", the first and last parts are the same string, so both ends parse to the same
    // date.
    val slots = this.split("/")
    return parseDateStringAsDate(if(isStart) slots.firstOrNull() else slots.lastOrNull())
}

/**
 * Returns null for a null or empty string.
 */
fun parseDateStringAsDate(dateString: String?, formatString: String? = null): Date? {
    if(dateString.isNullOrEmpty()) return null

    // Without formatString, patterns 1 to 5 are tried in order and the first one that parses wins.
    // With formatString, only that pattern is used: each pass uses the same pattern, and the first
    // failure returns null.
    for (i in 1..5) {
        val tempFormatString = formatString ?: when (i) {
            1 -> DATE_FORMAT_1
            2 -> DATE_FORMAT_2
            3 -> DATE_FORMAT_3
            4 -> DATE_FORMAT_4
            else -> DATE_FORMAT_5
        }

        val simpleDateFormat = SimpleDateFormat(tempFormatString, Locale.getDefault())
        // The built-in patterns are read as UTC, though pattern 2's explicit offset takes
        // precedence. A caller's pattern uses the device zone.
        if (formatString == null) simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        try {
            // parse accepts a match at the start of the text without consuming all of it. That is
            // why the date-only and space-separated patterns come after the full timestamps: if
            // they came first, a full timestamp would lose its time part.
            return simpleDateFormat.parse(dateString)
        } catch (ex: ParseException) {
            if(formatString != null) return null
        }
    }
    return null
}

fun String?.parseDateStringAsDate(): Date? = parseDateStringAsDate(this)

/**
 * Formats the current instant in UTC with pattern 1, including milliseconds and a literal Z.
 */
fun getNowStringDateEST(): String =
    SimpleDateFormat(DATE_FORMAT_1).run {
        timeZone = TimeZone.getTimeZone("UTC")
        format(Date())
    }

/**
 * A null date gives a calendar set to now.
 */
fun Date?.getCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    if(this != null)
        calendar.time = this
    return calendar
}

/**
 * Builds "<weekday or Today/Tomorrow>, <month> <day><suffix>" from the slot's start, or returns an
 * empty string when there is no start.
 */
fun String?.getFormattedDayDate(ctx: Context?): String {
    val date = getSlotStringAsDate(true) ?: return ""
    return date.getDayOfWeek(ctx) + ", " + date.getMonthDay()
}

fun Date?.getDayOfWeek(context: Context?): String =
    if(this == null) ""
    else {
        val which = isThisDay()
        when {
            // Without a context, or for dates outside today and tomorrow, the weekday name is
            // formatted in the device locale.
            context == null || which == OTHER -> SimpleDateFormat(DAY_OF_WEEK_FORMAT, Locale.getDefault()).format(this)
            which == TODAY -> context.getString(R.string.date_picker_today)
            else -> context.getString(R.string.date_picker_tomorrow)
        }
    }

fun String?.getDayDateAndSlot(): String {
    val date = getSlotStringAsDate(true) ?: return ""
    return "${date.getMonthDay()}, ${getWindowTimeFormatted()}"
}

/**
 * The month name comes from the formatter. The suffix uses the day of month in the device zone,
 * and the year is appended only when withYear is true.
 */
fun Date?.getMonthDay(withYear: Boolean = false): String {
    if(this == null) return ""

    val c = getCalendar()
    val month = SimpleDateFormat(MONTH_DAY_FORMAT, Locale.getDefault()).format(this)
    val day = getSuffix(c[Calendar.DAY_OF_MONTH])
    val o = if(withYear) ", ${c[Calendar.YEAR]}" else ""
    return "$month$day$o"
}

fun Date?.getTimeFormatted(): String {
    val sdf = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
    // A null date gives a single space. Because the string is never empty, checking index 0 is
    // safe. "09:05AM" becomes "9:05am".
    val timeAs12Hrs = if (this != null) sdf.format(this).lowercase(Locale.getDefault()) else " "
    return if (timeAs12Hrs[0] == '0') timeAs12Hrs.substring(1, timeAs12Hrs.length) else timeAs12Hrs
}

/**
 * 11, 12 and 13 take "th", while 21, 22, 23 and 31 get "st", "nd", "rd" and "st".
 */
fun getSuffix(day: Int): String {
    return when {
        day % 10 == 1 -> if (day == 11) "th" else "st"
        day % 10 == 2 -> if (day == 12) "th" else "nd"
        day % 10 == 3 -> if (day == 13) "th" else "rd"
        else -> "th"
    }
}

/**
 * Exact, case-sensitive matches against three list names.
 */
fun String?.isListFavorite(): Boolean =
    this == "Favorite Products" || this == "Favorite Recipes" || this == "Favorite Items"

/** Defaults to true if fields are null */
infix fun String?.isNewerThusDifferent(second: String?): Boolean? {
    // If the second date does not parse, the result is true. If only this one fails, the result is
    // null. Otherwise it is strictly after, so equal instants give false.
    return if(this == null || second == null) true
    else {
        val first = parseDateStringAsDate(this)
        val second = parseDateStringAsDate(second)
        when {
            second == null -> true
            first != null -> first.after(second)
            else -> null
        }
    }
}

/**
 * Counts fractional days from local midnight today. A date earlier than today gives OTHER, and
 * tomorrow at 09:00 gives 1.375, which is TOMORROW.
 */
fun Date.isThisDay(): Int {
    val todayCal = Calendar.getInstance()
    todayCal.time = Date()
    todayCal.set(Calendar.HOUR_OF_DAY, 0)
    todayCal.set(Calendar.MINUTE, 0)
    todayCal.set(Calendar.SECOND, 0)
    todayCal.set(Calendar.MILLISECOND, 0)
    val today = todayCal.timeInMillis

    val daysBetween = (this.time - today) / (1000 * 60 * 60 * 24).toDouble()
    return when {
        daysBetween < 0 -> OTHER
        daysBetween < 1 -> TODAY
        daysBetween < 2 -> TOMORROW
        else -> OTHER
    }
}

/**
 * HTTP 401 and 403 mean unauthorized and forbidden.
 */
val Int.isAuthError: Boolean get() = this == 401 || this == 403

val Int.isSourceFromAccount: Boolean get() = this == 55

fun Int.stateIsAddType(): Boolean = this == 100 || this == 101

/**
 * Current instant in UTC at second precision, with a literal Z.
 */
fun getSubmissionDateStringForOrder(): String =
    SimpleDateFormat(DATE_FORMAT_3, Locale.getDefault()).run {
        timeZone = TimeZone.getTimeZone("UTC")
        format(Date())
    }

/**
 * The current time is taken in the America/New_York zone and written with pattern 3.
 */
fun getESTTime(): String {
    val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_3, Locale.getDefault())
    simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
    return simpleDateFormat.format(Date())
}

/**
 * Reads the header from the request OkHttp sent, not from the response headers. It is null when
 * the header is absent.
 */
fun <T> Response<T>.getCorrelationId() = raw().request.headers["x-correlation-id"]

/**
 * Keeps only the text before the first "T" and parses it as a date in the device zone. A parse
 * failure prints the stack trace and returns null.
 */
fun String?.getFenrolorDate(): Date? {
    if(isNullOrEmpty()) return null
    return try {
        val date = split("T")[0]
        SimpleDateFormat(DATE_FORMAT_4, Locale.getDefault()).parse(date)
    }catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * With address1 present, the full row address is used. With only address2, address2 alone is used.
 * With neither, the select-store prompt is returned when there is a context, otherwise an empty
 * string.
 */
fun LocationAddress?.formatFenrolorAddress(context: Context?): String {
    var returnedString = ""

    val address1 = this?.address1 ?: ""
    val address2 = this?.address2 ?: ""

    if(address1.isEmpty() && address2.isNotEmpty()) returnedString = address2
    else if(address1.isNotEmpty()) returnedString = this.getRowAddress()

    if(returnedString.isNotEmpty()) return returnedString

    if(context != null) {
        context.getString(R.string.location_picker_select_store)?.let {
            return it
        }
    }
    return returnedString
}

/**
 * Matching is exact and case-sensitive. Any other string, including an empty one, maps to PICKUP.
 */
fun String.getFulfillmentMode(): FulfillmentMode =
    when(this) {
        "delivery"-> FulfillmentMode.DELIVERY
        "pickup"-> FulfillmentMode.PICKUP
        "shipping"-> FulfillmentMode.SHIPPING
        "instore"-> FulfillmentMode.IN_STORE
        else-> {
            FulfillmentMode.PICKUP
        }
    }

/**
 * The slot's own type wins. Next comes the active session mode (in-store, delivery, pickup,
 * shipping), then the first supported mode (in-store, pickup, delivery, shipping), and finally
 * "instore". Every result is one of the strings getFulfillmentMode recognizes.
 */
fun FulfillmentSlot?.getCurrentFulfillment(repo: Repository): String =
    this?.fulfillmentSlotType
    ?: if(repo.sessionIsInStore == true) "instore"
    else if(repo.sessionIsDelivery == true) "delivery"
    else if(repo.sessionIsPickup == true) "pickup"
    else if(repo.sessionIsShipping == true) "shipping"
    else if(repo.supportsInStore == true) "instore"
    else if(repo.supportsPickup == true) "pickup"
    else if(repo.supportsDelivery == true) "delivery"
    else if(repo.supportsShipping == true) "shipping"
    else "instore"

/**
 * The brand is lowercased with the root locale and dashes become spaces, so "American-Express"
 * matches. Unknown brands get the generic logo, and null gives null.
 */
@DrawableRes
fun String?.getCardLogoFromBrand() =
    when {
        this == null -> null
        else -> when(lowercase(Locale.ROOT).replace("-", " ")){
            "visa" -> R.drawable.ic_cc_visa_vd
            "mastercard" -> R.drawable.ic_cc_master_card_vd
            "american express" -> R.drawable.ic_cc_amex_vd
            "discover" -> R.drawable.ic_cc_discover_vd
            "diners club" -> R.drawable.ic_cc_dc_vd
            "jcb" -> R.drawable.ic_cc_jcb_vd
            else -> R.drawable.ic_cc_unknown_vd
        }
    }

/**
 * Arguments are positional, so their order has to follow Coupon's constructor.
 */
fun ProductCouponModule.asCoupon() = Coupon(
        couponDetails,
        couponExpiration,
        image,
        isClipped,
        isRedeemed,
        moduleId,
        name,
        offerId,
        offerType,
        redemptionsPerTransaction,
        offerType,
        redemptionsPerShopper)

/**
 * Updates names in place when a name still equals its id. Applied tags look up their parent tag
 * configuration by id. Applied single selects search every option of every single-select
 * configuration.
 */
fun FilterBundleObject?.setNames() {
    val filterOptions = this?.options?.filterOptions ?: emptyArray()
    val singleSelects = filterOptions.filter { it.singleSelectFilterConfiguration != null }.map { it.singleSelectFilterConfiguration }
    val filterTags = filterOptions.filter { it.filterTagConfiguration != null }.map { it.filterTagConfiguration }

    val appliedFilters = this?.appliedFilters ?: emptyArray()
    val appliedSingleSelects = this?.appliedSingleSelects ?: emptyArray()

    if(appliedFilters.isNotEmpty() || appliedSingleSelects.isNotEmpty()) {
        appliedFilters.forEach { configuration ->
            if(configuration.name == configuration.filterTagConfigurationId) {
                val parent = filterTags.firstOrNull { it?.filterTagConfigurationId == configuration.filterTagConfigurationId }
                parent?.let {
                    configuration.name = it.name
                }
            }
        }
        // Stops at the first applied single select whose name could be resolved
        var foundName: String? = null
        // Once one applied single select gets a name, the loops stop, so later applied single
        // selects keep their id as their name.
        for (appliedSingle in appliedSingleSelects) {
            if(appliedSingle.name == appliedSingle.id) {
                for (singleSelect in singleSelects) {
                    for (option in singleSelect?.options ?: emptyArray()) {
                        if(option.id == appliedSingle.id) {
                            appliedSingle.name = option.name
                            foundName = option.name
                            break
                        }
                    }
                    if(foundName != null) break
                }
            }
            if(foundName != null) break
        }
    }
}

fun logNavigationException(e: Exception) {
}
