/*
 * Checks single rules directly on the app's own classes rather than through a whole job: the
 * contact form's view model, the link router, error-message parsing, the promotion tracker, the
 * cart-totals parser, parcelling of a payment and the custom edit text. Each test builds its input
 * by hand, mostly from JSON through Gson, calls one method and compares the result with exact
 * values. A change to wording, rounding or routing therefore shows up here before it shows up in
 * the longer jobs. Only the contact-form test launches the main screen, before it reads the global
 * Koin context.
 */
package com.dralenix.android.app.eretail.jobs

import android.os.Parcel
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.ui.account.contact_info.ContactInfoViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.model.response.error.ERetailError
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponse
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.FalconParser
import com.dralenix.android.app.eretail.ui.util.ERetailEditText
import com.dralenix.android.app.eretail.utils.CHECKOUT
import com.dralenix.android.app.eretail.utils.RedirectHelper
import com.dralenix.android.app.eretail.utils.parseCustomError
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import retrofit2.Response

/** The rules that jobs rest on, checked on the app's own classes. */
class RulesTest : JobTest() {
    /** J42: the contact form needs both names and a phone of 10 or more digits; the names it hands on are trimmed. */
    @Test
    fun contactInfoNeedsNamesAndATenDigitPhone() {
        launchMain()
        val koin = GlobalContext.get()
        // The view model is built by hand, and the two koin.get() calls resolve its other
        // dependencies by their parameter types from the global Koin context.
        val model = ContactInfoViewModel(ViewModelDependencies(repo, koin.get(), koin.get()))
        // Worked case: "555-1234" has seven digits, short of ten, so the first validate reports
        // the phone error; the padded first name is kept as given and only trimmed in
        // newContactInfo.
        model.setup(ERetailContactInfo(" Ann ", "Lee", "555-1234"), true)
        // Destructuring takes the form's fields in order: first name, last name (unused here),
        // phone.
        val (first, _, phone) = model.contactInfoForm.completeForm
        phone.validate()
        assertEquals(R.string.error_phone_number, phone.error)
        assertFalse(model.contactInfoForm.isValid)
        // Ten digits with brackets, a space and a dash pass, so the punctuation is not counted,
        // and the number is handed on exactly as typed.
        phone.input = "(555) 123-4567"
        phone.validate()
        assertNull(phone.error)
        assertTrue(model.contactInfoForm.isValid)
        assertEquals(ERetailContactInfo("Ann", "Lee", "(555) 123-4567"), model.newContactInfo)
        // A first name made only of a space counts as missing, which makes the whole form invalid
        // and newContactInfo null.
        first.input = " "
        first.validate()
        assertEquals(R.string.error_first_name_required, first.error)
        assertFalse(model.contactInfoForm.isValid)
        assertNull(model.newContactInfo)
    }

    /** J3, J9: a link's path and query pick its route; relative and www links are the shop's, other hosts are external. */
    @Test
    fun linksRouteByTheirPathAndQuery() {
        // Reduces a route to its type and two extras so most cases compare as one list; null means
        // getRoute found no route.
        fun route(url: String) = RedirectHelper().getRoute(url)?.let { listOf(it.type, it.extra, it.extra2) }
        // The escaped trailing space and newline are dropped from the product id.
        assertEquals(listOf(RedirectHelper.PRODUCT_DETAILS, "200001", null), route("/products/200001%20%0a"))
        // Without a leading slash the path is not read as a product, and the link falls back to
        // home.
        assertEquals(listOf(RedirectHelper.HOME, null, null), route("products/chips"))
        assertEquals(listOf(RedirectHelper.EXTERNAL_URL, "https://elsewhere.example/deals", null), route("https://elsewhere.example/deals"))
        // A www link on the shop's host is routed by its path, and the filter in its query puts
        // departmentId 34 into queryParams, not the 12 from the path.
        assertEquals(RedirectHelper.DEPARTMENT to "34", RedirectHelper().getRoute("www.shop.storefront.example/departments/12?filters:departmentId=34")!!.let { it.type to it.queryParams!!["departmentId"] })
        assertEquals(listOf(RedirectHelper.ORDER_DETAILS, "77", null), route("/account/orders/order/77"))
        // A root path with a location and a fulfillment type gives the location as the first extra
        // and the type as the second.
        assertEquals(listOf(RedirectHelper.GHOST_STORE, "1002", "pickup"), route("/?locationId=1002&fulfillmentType=pickup"))
        assertEquals(listOf(RedirectHelper.PASSWORD_RESET, "abc", null), route("/auth?oobCode=abc&mode=resetPassword"))
        // The same auth link with any other mode has no route.
        assertNull(route("/auth?oobCode=abc&mode=other"))
        // A link that is only blank, whether plain or escaped, has no route.
        assertNull(route(" %20"))
    }

    /** J37, J46: a rejected order names its products: alcohol before availability, two names at most, then "and N more". */
    @Test
    fun rejectedOrderNamesAtMostTwoProducts() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Four products in the order's list; the errors below refer to them by productId through
        // referentId.
        val products = Gson().fromJson("""[{"productId":"1","name":"Milk"},{"productId":"2","name":"Eggs"},
            {"productId":"3","name":"Bread"},{"productId":"4","name":"Wine"}]""", Array<ProductModule>::class.java)
        // Builds a 400 error whose nested errors each name one product and a reason, then parses
        // it for the checkout screen; only the resulting message is compared.
        fun message(vararg errors: Pair<String, String>) = ERetailErrorResponseContainer(400, ERetailErrorResponse(ERetailError("rejected",
            errors.map { (id, reason) -> ERetailError(reason, reason = reason, referentId = id) }.toTypedArray())))
            .parseCustomError(context, products, CHECKOUT)?.message
        val unavailable = context.getString(R.string.time_picker_the_following_products_availability)
        val missing = ERetailError.REASON_PRODUCT_NOT_FOUND
        // One product is missing and one breaks the alcohol rule, yet only the alcohol heading and
        // Wine appear, so the alcohol case is chosen over availability.
        assertEquals(context.getString(R.string.time_picker_the_following_products_alcohol) + "\n\t• Wine",
            message("1" to missing, "4" to ERetailError.REASON_PRODUCT_VIOLATES_SLOT_ALCOHOL_RESTRICTION))
        // Three products are all named, each as a bullet after a newline and a tab.
        assertEquals("$unavailable\n\t• Milk\n\t• Eggs\n\t• Bread", message("1" to missing, "2" to missing, "3" to missing))
        // With four, the first two are named and the rest are counted: 4 - 2 = 2 gives "and 2
        // more".
        assertEquals("$unavailable\n\t• Milk\n\t• Eggs\n\tand 2 more", message("1" to missing, "2" to missing, "3" to missing, "4" to missing))
        // A reason that concerns no product yields no custom message.
        assertNull(message("1" to ERetailError.REASON_PROMO_CODE_NOT_FOUND))
    }

    /** J18, J23: a spend promotion short by a cent is not unlocked yet, and one with nothing spent starts at 0. */
    @Test
    fun promotionIsUnlockedOnlyWhenTheSpendIsMet() {
        val res = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        // Amounts are in cents, and totalSpendAmountMet is pasted into the JSON as is, so "null"
        // gives a JSON null.
        fun tracker(met: String) = Gson().fromJson("""{"offerType":"promotion","totalSpendAmountMet":$met,"totalSpendAmountRequired":1000}""", PromotionsTracker::class.java)
        // 999 of 1000 cents is 99.9%, which reads as 99, so progress is rounded down rather than
        // up to a full bar.
        assertEquals(99, tracker("999").progress)
        assertFalse(tracker("999").isSatisfied())
        // The shortfall of 1000 - 999 = 1 cent prints as $0.01 through the app's resources.
        assertEquals("Spend $0.01 more", tracker("999").getDisclaimerText(res))
        // A null spend counts as zero: progress 0, and the whole 1000 cents, $10.00, still to
        // spend.
        assertEquals(0, tracker("null").progress)
        assertEquals("Spend $10.00 more", tracker("null").getDisclaimerText(res))
        assertTrue(tracker("1000").isSatisfied())
    }

    /** J23: cart totals answered 200 without the totals come back as an error, not a crash. */
    @Test
    fun cartTotalsWithoutTheTotalsAreAnError() {
        // A successful body whose item holds none of the totals' fields.
        val body = Gson().fromJson("""{"data":{"item":{}}}""", DataResponse::class.java)
        // Wraps the body in a Retrofit 200 response, the shape the parser receives from the
        // network layer.
        val totals = FalconParser().parseGetCartTotals(Response.success(body))
        assertFalse(totals.isSuccessful)
        // The parser reports this case with code 418 instead of throwing.
        assertEquals(418, totals.errorCode())
    }

    /** J45, J46: an order's declined payment still reads as failed after the order is passed between screens. */
    @Test
    fun declinedPaymentStaysFailedThroughAParcel() {
        val parcel = Parcel.obtain()
        OrderPayment(2599, null, "card", null, "declined").writeToParcel(parcel, 0)
        // Rewinds the parcel to its start so createFromParcel reads what writeToParcel just wrote.
        parcel.setDataPosition(0)
        assertTrue("a declined payment reads as failed", OrderPayment.createFromParcel(parcel).isFailed())
        // Returns the parcel to the platform's pool once it has been read.
        parcel.recycle()
    }

    /** A field declared with the password input type is a text field whose text is masked. */
    @Test
    fun passwordFieldMasksItsText() {
        // The app theme wraps the context so the custom view's themed attributes resolve when it
        // inflates.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_ERetail)
        // Sets the input type through the view's own attribute, as a layout would, rather than
        // through a setter.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.eretailEditInputType, "textPassword").build()
        // ERetailEditText is a container, and the inner EditText under text_input_edit_text is the
        // view that receives the input type.
        val edit = ERetailEditText(context, attrs).findViewById<EditText>(R.id.text_input_edit_text)
        edit.setText("secret1")
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the password variation does
        // not affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.inputType and InputType.TYPE_MASK_CLASS)
        assertTrue(edit.transformationMethod is PasswordTransformationMethod)
    }
}
