package com.dralenix.android.app.eretail.jobs

import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.ui.account.contact_info.ContactInfoViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.model.response.error.ERetailError
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponse
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.model.response.product.ProductModule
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

/** The rules that jobs rest on, checked on the app's own classes. */
class RulesTest : JobTest() {
    /** J42: the contact form needs both names and a phone of 10 or more digits; the names it hands on are trimmed. */
    @Test
    fun contactInfoNeedsNamesAndATenDigitPhone() {
        launchMain()
        val koin = GlobalContext.get()
        val model = ContactInfoViewModel(ViewModelDependencies(repo, koin.get(), koin.get()))
        model.setup(ERetailContactInfo(" Ann ", "Lee", "555-1234"), true)
        val (first, _, phone) = model.contactInfoForm.completeForm
        phone.validate()
        assertEquals(R.string.error_phone_number, phone.error)
        assertFalse(model.contactInfoForm.isValid)
        phone.input = "(555) 123-4567"
        phone.validate()
        assertNull(phone.error)
        assertTrue(model.contactInfoForm.isValid)
        assertEquals(ERetailContactInfo("Ann", "Lee", "(555) 123-4567"), model.newContactInfo)
        first.input = " "
        first.validate()
        assertEquals(R.string.error_first_name_required, first.error)
        assertFalse(model.contactInfoForm.isValid)
        assertNull(model.newContactInfo)
    }

    /** J3, J9: a link's path and query pick its route; relative and www links are the shop's, other hosts are external. */
    @Test
    fun linksRouteByTheirPathAndQuery() {
        fun route(url: String) = RedirectHelper().getRoute(url)?.let { listOf(it.type, it.extra, it.extra2) }
        assertEquals(listOf(RedirectHelper.PRODUCT_DETAILS, "200001", null), route("/products/200001%20%0a"))
        assertEquals(listOf(RedirectHelper.HOME, null, null), route("products/chips"))
        assertEquals(listOf(RedirectHelper.EXTERNAL_URL, "https://elsewhere.example/deals", null), route("https://elsewhere.example/deals"))
        assertEquals(RedirectHelper.DEPARTMENT to "34", RedirectHelper().getRoute("www.shop.storefront.example/departments/12?filters:departmentId=34")!!.let { it.type to it.queryParams!!["departmentId"] })
        assertEquals(listOf(RedirectHelper.ORDER_DETAILS, "77", null), route("/account/orders/order/77"))
        assertEquals(listOf(RedirectHelper.GHOST_STORE, "1002", "pickup"), route("/?locationId=1002&fulfillmentType=pickup"))
        assertEquals(listOf(RedirectHelper.PASSWORD_RESET, "abc", null), route("/auth?oobCode=abc&mode=resetPassword"))
        assertNull(route("/auth?oobCode=abc&mode=other"))
        assertNull(route(" %20"))
    }

    /** J37, J46: a rejected order names its products: alcohol before availability, two names at most, then "and N more". */
    @Test
    fun rejectedOrderNamesAtMostTwoProducts() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val products = Gson().fromJson("""[{"productId":"1","name":"Milk"},{"productId":"2","name":"Eggs"},
            {"productId":"3","name":"Bread"},{"productId":"4","name":"Wine"}]""", Array<ProductModule>::class.java)
        fun message(vararg errors: Pair<String, String>) = ERetailErrorResponseContainer(400, ERetailErrorResponse(ERetailError("rejected",
            errors.map { (id, reason) -> ERetailError(reason, reason = reason, referentId = id) }.toTypedArray())))
            .parseCustomError(context, products, CHECKOUT)?.message
        val unavailable = context.getString(R.string.time_picker_the_following_products_availability)
        val missing = ERetailError.REASON_PRODUCT_NOT_FOUND
        assertEquals(context.getString(R.string.time_picker_the_following_products_alcohol) + "\n\t• Wine",
            message("1" to missing, "4" to ERetailError.REASON_PRODUCT_VIOLATES_SLOT_ALCOHOL_RESTRICTION))
        assertEquals("$unavailable\n\t• Milk\n\t• Eggs\n\t• Bread", message("1" to missing, "2" to missing, "3" to missing))
        assertEquals("$unavailable\n\t• Milk\n\t• Eggs\n\tand 2 more", message("1" to missing, "2" to missing, "3" to missing, "4" to missing))
        assertNull(message("1" to ERetailError.REASON_PROMO_CODE_NOT_FOUND))
    }
}
