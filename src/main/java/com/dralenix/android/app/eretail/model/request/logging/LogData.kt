/*
 * Builds one log record with fixed app, banner and environment defaults and a timestamp taken at
 * creation, then converts it to and from JSON with Gson. A caller picks a level factory, may add
 * session context with injectSession and cart details with addSimpleCart, and can drop bulky
 * fields with trimLargeProperties before calling serializeToJson.
 */
package com.dralenix.android.app.eretail.model.request.logging

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.utils.getNowStringDateEST

/**
 * One log line for the logging endpoint, built by the level factories of the companion and sent as
 * newline-delimited JSON.
 */
data class LogData(
    var _time: String = getNowStringDateEST(),
    var appName: String = "eretail-android",
    val appType: String = "native",
    var appVersion: String = "1.1.37.1170",
    val bannerId: String = "store_example_banner",
    var envName: String = "prod",
    var levelName: String = "info",
    var msg: String? = null,
    var errorObj: JsonObject? = null,
    var threadName: String? = null,
    var lastLogin: String? = null,
    var correlationId: String? = null,
    var url: String? = null,
    var urlRequestError: UrlRequestError? = null,
    var platformError: Boolean = false,
    var isTrim: Boolean = false,
    var session: SessionModule? = null,
) {

    /**
     * Attaches a redacted copy of the session and prefixes the message with the session and
     * instance ids, unless the message already carries the banner id.
     */
    fun injectSession(session: SessionModule?, logId: String?) {
        // The redacted copy is what gets stored, so the caller's session keeps its own values; a
        // null session clears the stored one.
        this.session = session?.copy(email = "redacted", firstName = "redacted", lastName = "redacted", primaryPhoneNumber = "redacted")
        // A second call leaves the message unchanged, although the session above is still
        // replaced.
        if (msg?.contains(bannerId) == true) return
        var prefix = bannerId
        session?.sessionId?.let { prefix += " SessionId_$it" }
        logId?.let { prefix += " InstanceId_${it.replace("-", "")}" }
        // For example, session id s1, log id a-b and msg boom give store_example_banner
        // SessionId_s1 InstanceId_ab boom; a null msg appears as the text null.
        msg = "$prefix $msg"
    }

    // Adds the cart's product ids and quantities to the error details.
    fun addSimpleCart(products: List<ProductModule>) = apply {
        // Existing error details are kept, so the cart sits beside any stack trace already there;
        // a second call overwrites the cart entry.
        errorObj = (errorObj ?: JsonObject()).apply {
            // Entries are joined with a comma and a space; an empty list gives an empty string.
            addProperty("cart", products.joinToString { "${it.productId}:${it.getQuantity()}" })
        }
    }

    /**
     * Drops the session and the error details so an oversized log can still be sent.
     */
    fun trimLargeProperties() {
        session = null
        errorObj = null
        isTrim = true
    }

    companion object {
        fun createErrorData(e: Exception): JsonObject = JsonObject().apply {
            // An exception without a message gives the text null.
            addProperty("message", e.message.toString())
            addProperty("stackTrace", e.stackTraceToString())
        }

        /**
         * Each factory sets only levelName and its own arguments; every other field keeps its
         * default.
         */
        fun d(msg: String, errorObj: JsonObject? = null) = LogData(levelName = "debug", msg = msg, errorObj = errorObj)

        fun i(msg: String, errorObj: JsonObject? = null) = LogData(levelName = "info", msg = msg, errorObj = errorObj)

        fun w(msg: String, errorObj: JsonObject? = null, thread: Thread? = null, lastLogin: String? = null) =
            LogData(levelName = "warn", msg = msg, errorObj = errorObj, threadName = thread?.name, lastLogin = lastLogin)

        fun e(msg: String, errorObj: JsonObject? = null, thread: Thread? = null, lastLogin: String? = null) =
            LogData(levelName = "error", msg = msg, errorObj = errorObj, threadName = thread?.name, lastLogin = lastLogin)

        fun t(msg: String, errorObj: JsonObject? = null, thread: Thread? = null) =
            LogData(levelName = "trace", msg = msg, errorObj = errorObj, threadName = thread?.name)

        fun f(msg: String) = LogData(levelName = "fatal", msg = msg)

        /**
         * Gson leaves out null fields by default, so a trimmed record has no session or errorObj
         * keys.
         */
        fun serializeToJson(data: LogData): String? = Gson().toJson(data)

        // A line that is not a LogData gives null rather than throwing.
        fun deserializeFromJson(json: String): LogData? = try {
            Gson().fromJson(json, LogData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
