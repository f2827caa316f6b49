package com.dralenix.android.app.eretail

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.Repository
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** What the job tests share: the API replacement, the app's start, a secondary route, the repository. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startApi() { ShopApi.url }

    @After
    fun stopApp() = stopKoin()

    val repo: Repository get() = GlobalContext.get().get()

    /** The program's start: MainActivity, with its session and Home loaded. */
    fun launchMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { ShopApi.settle() }

    /** A screen of SecondaryProcessActivity, opened as the app opens it ("route key" and the route's extras). */
    fun launchRoute(route: Int, extras: Intent.() -> Unit = {}): ActivityController<SecondaryProcessActivity> =
        Robolectric.buildActivity(
            SecondaryProcessActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SecondaryProcessActivity::class.java).putExtra("route key", route).apply(extras)
        ).setup().also { ShopApi.settle() }
}
