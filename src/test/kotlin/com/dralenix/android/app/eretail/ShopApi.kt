/*
 * Holds one lazily started API replacement per JVM, a settle loop that moves background calls, the
 * main looper and the Compose clock forward together, and a raw HTTP helper for checking server
 * state.
 */
package com.dralenix.android.app.eretail

import android.os.Looper
import androidx.compose.ui.test.MainTestClock
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf
import shopapi.ShopApiServer

/** The shop API replacement for runs and tests, started once; the app is pointed at it by the eretail.api.url setting. */
object ShopApi {
    /**
     * Started on first access only, with the headless property set before the server starts.
     */
    val server: ShopApiServer by lazy {
        System.setProperty("java.awt.headless", "true")
        ShopApiServer.start()
    }
    /**
     * Reading url also starts the server and sets eretail.api.url, so callers read it before
     * building activities.
     */
    val url: String by lazy { server.url().also { System.setProperty("eretail.api.url", it) } }

    var clock: MainTestClock? = null

    /** Lets the app's network calls (on IO threads) finish and their results reach the main looper and the screens. */
    fun settle(rounds: Int = 20) {
        // Each round sleeps 100 ms, runs what is queued on the main looper, then advances Compose
        // time 100 ms when clock is set; 20 rounds take about 2 s.
        repeat(rounds) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            clock?.advanceTimeBy(100)
        }
    }

    /** Asks the API replacement directly, e.g. `call("GET", "v2/session", session = id)`, to check what the app changed there. */
    fun call(method: String, path: String, body: String? = null, session: String? = null, auth: String? = null): JsonElement? {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        session?.let { c.setRequestProperty("Dralenix-Session-Id", it) }
        auth?.let { c.setRequestProperty("Authorization", "bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Codes of 400 and up are read from the error stream, which can be null; no body or a
        // blank one gives null.
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText()
        return text?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
    }
}
