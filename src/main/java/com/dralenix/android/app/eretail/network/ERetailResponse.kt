/*
 * Wraps a Retrofit response: on success it keeps the body, otherwise it reads the error body once,
 * parses it with Gson into an error container and keeps the raw text. It takes a correlation id
 * from the second response passed in. Success means no error container is stored, so setError can
 * turn a success into a failure.
 */
package com.dralenix.android.app.eretail.network

import com.google.gson.Gson
import com.dralenix.android.app.eretail.model.response.error.ERetailError
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponse
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.utils.getCorrelationId
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * This is meant to mirror the API of [Response], but return a more useful error message
 * which will give the error name, description, reason, etc. defined in the class hierarchy
 * in the model.response.error package
 */
class ERetailResponse<T>(
	val response: Response<T>,
	val unaltered: retrofit2.Response<*>?
) {

	val original: Response<T> = response
	private var returned: T? = null

	private var errorResponse: ERetailErrorResponseContainer? = null

	private var mErrorBody: String? = null

	var correlationId: String? = null

	init {
		if (response.isSuccessful()) {
			returned = response.body()
		}
		else {
			parseErrorResponse(response.errorBody())
		}

		val id = unaltered?.getCorrelationId()
		if (id != null) {
			correlationId = id
		}
	}

	fun isSuccessful(): Boolean = errorResponse == null

	val isSuccessful: Boolean
		@JvmName("isSuccessfulValue") get() = isSuccessful()

	@Suppress("UNCHECKED_CAST")
	fun body(): T {
		// On failure nothing was stored, so this yields null cast to T.
		return returned as T
	}

	val data: T? get() = returned

	fun parseErrorResponse(body: ResponseBody?): ERetailResponse<T> {
		val errorString = "failure + parse error"
		// The body can be read only once, so its text is kept for the getters.
		mErrorBody = body?.string()
		var gson: ERetailErrorResponse? = null
		try {
			gson = Gson().fromJson(mErrorBody, ERetailErrorResponse::class.java)
		}
		catch (ex: Exception) {
			// Unparseable body: fall back to the raw body text below
		}
		finally {
			// This runs even if parsing fails. Unparseable text such as "oops" becomes
			// ERetailError("oops"), and a missing body becomes the fixed string.
			errorResponse = ERetailErrorResponseContainer(
				response.code(),
				gson ?: ERetailErrorResponse(ERetailError(mErrorBody ?: errorString)))
		}
		return this
	}

	fun errorCode(): Int = response.code()

	fun getParsedError(): ERetailErrorResponseContainer? {
		return errorResponse
	}

	val parsedError: ERetailErrorResponseContainer?
		@JvmName("parsedErrorValue") get() = errorResponse

	fun errorMessage(): String? {
		// Tries the first listed reason, then the top-level message, then a fixed fallback, so the
		// result is never null.
		return errorResponse?.errorResponse?.error?.errors?.firstOrNull()?.reason
			?: errorResponse?.errorResponse?.error?.message
			?: "I'm not a teapot?"
	}

	fun getStringErrorBody(): String? {
		return mErrorBody
	}

	val stringErrorBody: String?
		@JvmName("stringErrorBodyValue") get() = mErrorBody

	fun setError(error: ERetailErrorResponseContainer?): ERetailResponse<T> {
		// A null argument leaves the current error in place.
		errorResponse = error ?: errorResponse
		return this
	}

	companion object {
		private const val TAG = "ERetailResponse"

		const val NO_SESSION_SET_ERROR_CODE = 555
	}

}
