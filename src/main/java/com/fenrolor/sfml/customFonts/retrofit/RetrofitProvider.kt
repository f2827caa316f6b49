/*
 * Builds an IFontService through Retrofit on an OkHttp client that stores responses in the
 * caller's Cache, rewrites their caching headers, logs full request and response bodies, and gives
 * up after 30 seconds on connect or read. Each call to getRetrofitCustomFontService builds a new
 * client and Retrofit instance.
 */
package com.fenrolor.sfml.customFonts.retrofit

import com.fenrolor.injectablehelper.InjectableHelper
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitProvider : InjectableHelper() {

    fun getRetrofitCustomFontService(myCache: Cache): IFontService {
        return createRetrofit(myCache).create(IFontService::class.java)
    }

    private fun createRetrofit(myCache: Cache, secondsToTimeOut: Long = 30): Retrofit {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // As a network interceptor this sees only responses that came from the server, before the
        // cache stores them, so the replaced Cache-Control header sets how long the stored copy
        // stays fresh, here five days.
        val networkInterceptor = Interceptor { chain: Interceptor.Chain ->
            val response: Response = chain.proceed(chain.request())
            val cacheControl: CacheControl = CacheControl.Builder()
                .onlyIfCached()
                .maxAge(5, TimeUnit.DAYS)
                .build()
            response.newBuilder()
                .header("Cache-Control", cacheControl.toString())
                .build()
        }

        val client = OkHttpClient.Builder()
            .cache(myCache)
            .addNetworkInterceptor(networkInterceptor)
            .addInterceptor(httpLoggingInterceptor)
            .readTimeout(secondsToTimeOut, TimeUnit.SECONDS)
            .connectTimeout(secondsToTimeOut, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl("https://fake.base.url/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
