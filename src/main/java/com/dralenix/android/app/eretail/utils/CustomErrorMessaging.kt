/*
 * Plain holders for a parsed custom error: the reason code with its errors, the source and
 * products it came with, and the title and message finally shown. None of them has logic of its
 * own.
 */
package com.dralenix.android.app.eretail.utils

import com.dralenix.android.app.eretail.model.response.error.ERetailError
import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * The reason code picked by getErrorType and the errors that carry it.
 */
class CustomErrorAndType(val errorType: Int, val items: List<ERetailError>)

/**
 * source is where the error came from (CHECKOUT, UPDATE_ORDER_...); original holds the products
 * whose names the message lists.
 */
class CustomErrorMessageDetails(val source: Int?, val original: Array<ProductModule>?, val type: CustomErrorAndType)

/**
 * Either text may be null.
 */
class CustomErrorMessaging(val message: String?, val title: String?)

/**
 * Marks a field that Gson writes even when it is null; see SerializableAsNullConverter.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class SerializeNull
