/*
 * Request body for starting tokenization; provider defaults to a fixed string.
 */
package com.dralenix.android.app.eretail.model.request.payment

class StartTokenizationBody(val provider: String = "commercehub")
