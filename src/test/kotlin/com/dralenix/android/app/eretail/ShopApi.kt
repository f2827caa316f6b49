package com.dralenix.android.app.eretail

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import shopapi.ShopApiServer

/** The shop API replacement for runs and tests, started once; the app is pointed at it by the eretail.api.url setting. */
object ShopApi {
    val server: ShopApiServer by lazy { ShopApiServer.start() }
    val url: String by lazy { server.url().also { System.setProperty("eretail.api.url", it) } }

    /** Lets the app's network calls (on IO threads) finish and their results reach the main looper. */
    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
