/*
 * Retrofit service that fetches a file from a full url given at call time. @Streaming lets the
 * response body be read as a stream rather than held in memory first.
 */
package com.fenrolor.sfml.customFonts.retrofit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IFontService {
    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody?>
}
