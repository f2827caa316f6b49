/*
 * A new session's id, update time and tags, with the cart left as raw JSON.
 */
package com.dralenix.android.app.eretail.model.response.session

import com.dralenix.android.app.eretail.model.SessionTag
import com.google.gson.JsonObject

class CreateSessionResponse(
    val sessionId: String,
    val cart: JsonObject?,
    val updatedAt: String,
    val sessionTags: SessionTag
)
