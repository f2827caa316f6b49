/*
 * Launches the app and checks that startup left a session id in the repository. It then switches
 * through every bottom tab, checking the selection each time, and saves a screenshot.
 */
package com.dralenix.android.app.eretail

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1 start with an anonymous session, J7 the five tabs. */
class MainActivityTest : JobTest() {
    @Test
    fun startsOnHomeWithASessionAndSwitchesTabs() {
        val activity = launchMain().get()
        assertFalse("the start created a session at the API", repo.userSession.isNullOrEmpty())
        val nav = activity.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        // The list ends on home, so the screenshot shows the home screen.
        for (tab in listOf(R.id.navigation_browse, R.id.navigation_savings, R.id.navigation_cart, R.id.fulfillment_nav, R.id.navigation_home)) {
            activity.setScreen(tab)
            ShopApi.settle(5)
            assertEquals(tab, nav.selectedItemId)
        }
        val (_, bitmap) = Screenshots.capture(activity, "home")
        // More than two sampled colors shows the window drew real content, not a blank or two-tone
        // frame.
        assertTrue(Screenshots.distinctColors(bitmap) > 2)
    }
}
