/*
 * Names a product with optional quantity and configuration choices for an order total preview.
 */
package com.dralenix.android.app.eretail.model.request.order.preview_total

import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice

class PreviewTotalProductObject(val productId: String, val quantity: Double?, val configurationChoices: Array<ConfigurationChoice>?)
