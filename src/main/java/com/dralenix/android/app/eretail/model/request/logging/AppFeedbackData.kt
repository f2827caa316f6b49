/*
 * Builds a feedback log record whose app and environment fields come from defaults. format fills
 * userFeedback and sets msg. injectSession attaches a session with personal fields and cart
 * products blanked, then prefixes msg with identifying tags. format overwrites msg, so it must run
 * before injectSession for the tags to survive. serializeToJson turns the record into JSON with
 * Gson.
 */
package com.dralenix.android.app.eretail.model.request.logging

import com.google.gson.Gson
import com.dralenix.android.app.eretail.model.SimpleCrashRecord
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.CartModule
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.utils.getNowStringDateEST

/**
 * Data for logging app feedback
 */
data class AppFeedbackData(
    var _time: String = getNowStringDateEST(),
    var appName: String = "eretail-android",
    val appType: String = "native",
    var appVersion: String = "1.1.37.1170",
    val bannerId: String = "store_example_banner",
    var envName: String = "prod",
    var levelName: String = "info",
    val userAgent: String = System.getProperty("http.agent") ?: "Android",
    var msg: String? = null,
    var userFeedback: Map<String, Any>? = null,
    var session: SessionModule? = null,
) {

    /**
     * Attaches a redacted copy of the session and prefixes the message with identifying tags,
     * unless the message already carries the banner id.
     */
    fun injectSession(infoSession: SessionModule?, logId: String?) {
        this.session = infoSession?.copy()
        session?.firstName = "redacted"
        session?.lastName = "redacted"
        session?.email = "redacted"
        session?.primaryPhoneNumber = "redacted"
        // The cart keeps only promo codes and total quantity from the original session; its
        // product list is emptied.
        session?.cart = CartModule(
            arrayOf<ProductModule>(),
            infoSession?.cart?.promoCodes,
            infoSession?.cart?.totalProductQuantity
        )
        // If msg already holds the banner id, it was tagged earlier, so repeat calls skip
        // re-prefixing, though the session is still replaced.
        if (msg?.contains(bannerId) == true) {
            return
        }
        var mutableMsg = bannerId
        infoSession?.sessionId?.let { mutableMsg += " SessionId_$it " }
        logId?.let { mutableMsg += " InstanceId_${it.replace("-", "")} " }
        infoSession?.accountId?.let { mutableMsg += " AccountId_$it " }
        // Each tag starts with a space, so neighbours meet as double spaces; with session S1 and
        // log id a-b the prefix becomes "store_example_banner SessionId_S1 InstanceId_ab ".
        msg = mutableMsg.replace("  ", " ") + msg
    }

    fun format(
        session: SessionModule?,
        rating: Int,
        bubbles: List<String>,
        comments: String,
        crashRecord: SimpleCrashRecord?,
        isCancelled: Boolean = false,
    ) {
        val map = LinkedHashMap<String, Any>()
        map["selectedBubbles"] = bubbles
        map["comment"] = comments
        map["starRating"] = rating
        if (crashRecord != null) {
            map["crashes"] = crashRecord.count
            map["lastCrashVersion"] = crashRecord.versionCode
        }
        userFeedback = map
        // With rating 4 and no cancel, msg becomes " App_Feedback StarRating_4".
        msg = (if (isCancelled) " Cancelled_App_Feedback StarRating_" else " App_Feedback StarRating_") + rating
    }

    companion object {
        fun AppFeedbackData?.serializeToJson(): String? {
            if (this == null) {
                return null
            }
            return Gson().toJson(this)
        }
    }
}
