/*
 * Holds the access token, public key, key id and tokenization id, each optional.
 */
package com.dralenix.android.app.eretail.model.response.payment

class CommercehubTokenizationConfiguration(
    val accessToken: String?,
    val publicKey: String?,
    val keyId: String?,
    val tokenizationId: String?
)
