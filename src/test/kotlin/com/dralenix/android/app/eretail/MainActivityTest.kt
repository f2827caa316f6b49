package com.dralenix.android.app.eretail

import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J1 start with an anonymous session, J7 the five tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @Before
    fun api() { ShopApi.url }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsOnHomeWithASessionAndSwitchesTabs() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShopApi.settle()
        val activity = controller.get()
        val repo = GlobalContext.get().get<Repository>()
        assertFalse("the start created a session at the API", repo.userSession.isNullOrEmpty())
        val nav = activity.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        for (tab in listOf(R.id.navigation_browse, R.id.navigation_savings, R.id.navigation_cart, R.id.fulfillment_nav, R.id.navigation_home)) {
            activity.setScreen(tab)
            ShopApi.settle(5)
            assertEquals(tab, nav.selectedItemId)
        }
        val (_, bitmap) = Screenshots.capture(activity, "home")
        assertTrue(Screenshots.distinctColors(bitmap) > 2)
    }
}
