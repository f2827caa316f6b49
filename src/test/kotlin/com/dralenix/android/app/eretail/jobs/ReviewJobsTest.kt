/*
 * Places one order from the checkout screen and then checks that the shared preferences now record
 * a review prompt, using the helpers inherited from JobTest.
 */
package com.dralenix.android.app.eretail.jobs

import android.os.Looper
import androidx.compose.ui.test.onNodeWithTag
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.checkout.success.CheckoutSuccessFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReviewJobsTest : JobTest() {
    /** J10: the third order's confirmation asks the store for a review (the stand-in's store shows nothing) and remembers when. */
    @Test
    fun thirdOrderPromptsForAReview() {
        val (_, checkout) = openCheckout()
        // Two checkouts recorded beforehand make the order placed next the third.
        repeat(2) { repo.prefs.addCheckoutCount() }
        tap(compose.onNodeWithTag("PLACE ORDER"))
        ShopApi.settle(30)
        // Drains the main looper so work queued during the order, such as the move to the success
        // screen, runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(checkout) is CheckoutSuccessFragment)
        assertNotNull(repo.prefs.getLastPromptForQuickReview())
    }
}
