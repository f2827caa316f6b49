package com.dralenix.android.app.eretail.model.request.configuration

/**
 * Request body for fetching configuration values from the server
 */
class ConfigurationRequestBody(
    /**
     * Prefix of the configuration keys to request
     */
    val configurationKeyPrefix: String? = null,
    val configurationKeys: Array<String>? = null,
    val configurationKeyPrefixes: Array<String>? = null,
)
