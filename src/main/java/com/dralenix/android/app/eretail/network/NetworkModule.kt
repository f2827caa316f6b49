/*
 * Builds the Koin module that wires the app's networking and data layer as singletons, all driven
 * by the application passed in. An OkHttp client adds headers and rewrites each request URL, may
 * log bodies on some build flavors, and can gzip bodies before they go out. Retrofit sits on that
 * client, ERetailCaller wraps Retrofit, the repository wraps the caller, and the view-model
 * dependencies wrap the repository. Koin resolves each singleton on first request, so the order of
 * declarations does not matter, only the graph of get() calls.
 */
package com.dralenix.android.app.eretail.network

import androidx.work.WorkManager
import com.google.gson.GsonBuilder
import com.dralenix.android.app.eretail.BuildConfig
import com.dralenix.android.app.eretail.MasterApplication
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.ui.view_model.ConfigValues
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.RepositoryImpl
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.PrefsUtils
import com.dralenix.android.app.eretail.utils.SerializableAsNullConverter
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSink
import okio.GzipSink
import okio.buffer
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Holds the application so the module's definitions can use its resources, WorkManager and the
 * objects it exposes.
 */
class NetworkModule(context: MasterApplication) {

    companion object {
        /**
         * Retrofit uses this base URL unless the system property "eretail.api.url" is set, and the
         * trailing slash is needed for Retrofit to resolve relative endpoint paths.
         */
        const val BASE_URL: String = "https://api.shop.example/"
    }

    val koinModule = module {
        single { PrefsUtils(context) }

        // The quoted 'Z' is matched as literal text and is not parsed as a zone offset, and
        // milliseconds are required when parsing.
        single<GsonConverterFactory> {
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .apply {
                    registerTypeAdapterFactory(SerializableAsNullConverter())
                }.create()

            GsonConverterFactory.create(gson)
        }

        single <OkHttpClient> {
            val okHttpClient = OkHttpClient().newBuilder()
                .addInterceptor(Interceptor { chain: Interceptor.Chain ->
                    val originalRequest =
                        chain.request()
                    val urlAsString =
                        originalRequest.url.toString()
                    // If the JVM agent property is missing, the header becomes
                    // "Android-Android_Build:" followed by the build string.
                    var userAgent = System.getProperty("http.agent")
                    if (userAgent == null) {
                        userAgent = "Android"
                    }
                    val buildVersion = "1.1.37.1170"
                    val deviceAndAppInfo = "$userAgent-Android_Build:$buildVersion"
                    // Asterisks become "%2A", and a URL starting with one of the listed hosts has
                    // that prefix replaced by the "eretail.api.url" property; when it is unset,
                    // the default "$0" puts the whole match back, so the URL is unchanged.
                    val urlFixedForSalesforce =
                        urlAsString.replace("*", "%2A")
                            .replace(Regex("^https://(api\\.fenrolor\\.com|dam\\.flippenterprise\\.net|logging\\.example)/"), System.getProperty("eretail.api.url", "$0"))
                    var userSessionId: String? = ""
                    // ERetailCaller is looked up per request, not when the client is built,
                    // because ERetailCaller itself depends on Retrofit and this client, so
                    // resolving it eagerly would form a cycle.
                    userSessionId = get<ERetailCaller>().getUserSession()
                    if (userSessionId != null && !userSessionId.isEmpty()) {
                        userSessionId += "_"
                    } else {
                        userSessionId = ""
                    }
                    // The correlation id is the session id plus "_" followed by 32 hex characters,
                    // or just the 32 characters when there is no session, and any caller-supplied
                    // id is removed first.
                    val guid = UUID.randomUUID().toString().replace("-", "")
                    val requestWithHeaders =
                        originalRequest.newBuilder()
                            .removeHeader("x-correlation-id")
                            .header("Dralenix-Api-Version", "14")
                            .header("x-correlation-id", userSessionId + guid)
                            .header("User-Agent", deviceAndAppInfo)
                            .url(urlFixedForSalesforce)
                            .build()
                    chain.proceed(requestWithHeaders)
                })

            val buildFlavor: String = BuildConfig.FLAVOR

            // Body logging is added only for flavors whose name contains "Staging" or "Dev".
            // Because it is added before the gzip interceptor, it logs the uncompressed request.
            if (buildFlavor.contains("Staging") || buildFlavor.contains("Dev")) {
                val loggingInterceptor =
                    HttpLoggingInterceptor()
                loggingInterceptor.level =
                    HttpLoggingInterceptor.Level.BODY
                okHttpClient.addInterceptor(loggingInterceptor)
            }

            // Added last, so it sees the request after the header and URL rewrite.
            okHttpClient.addInterceptor(GzipRequestInterceptor())

            okHttpClient.writeTimeout(3, TimeUnit.MINUTES)
            okHttpClient.readTimeout(3, TimeUnit.MINUTES)
            okHttpClient.connectTimeout(8500, TimeUnit.MILLISECONDS)
            // Reads and writes may take up to three minutes, but connecting must finish within 8.5
            // seconds.
            okHttpClient.retryOnConnectionFailure(true)

            okHttpClient.build()
        }

        single<ERetailPlatformRetrofit> {
            val client = get<OkHttpClient>()
            val gsonCreator_Factory: GsonConverterFactory = get<GsonConverterFactory>()

            // Scalars is registered before Gson, so types it can handle, such as String, are
            // converted as plain text, and Gson handles the rest.
            Retrofit.Builder()
                .baseUrl(System.getProperty("eretail.api.url", BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(gsonCreator_Factory)
                .client(client)
                .build()
                .create(ERetailPlatformRetrofit::class.java)
        }

        single<UserEventManager> { UserEventManager(WorkManager.getInstance(context)) }

        single<UpdatedAnalyticsHandler> {
            UpdatedAnalyticsHandler(context.updatedAnalytics)
        }

        single {
            ERetailCaller(get<PrefsUtils>(), get<ERetailPlatformRetrofit>(), get<UpdatedAnalyticsHandler>(), get<UserEventManager>() , context.tenantRetrofit)
        }

        single<Repository>{
            val resources = context.resources
            RepositoryImpl(
                get<ERetailCaller>(),
                get<UpdatedAnalyticsHandler>(),
                get<UserEventManager>(),
                ConfigValues(
                    resources.getBoolean(R.bool.supported_features_fulfillment_delivery) || TenantFeaturesImpl.FAKE_DELIVERY_MODE,
                    TenantFeaturesImpl.SUPPORTED_FEATURE_PICKUP_MODE_DOUBLE_TAP && resources.getBoolean(R.bool.supported_features_fulfillment_pickup),
                    resources.getBoolean(R.bool.supported_features_fulfillment_in_store),
                    false,
                    resources.getBoolean(R.bool.accounts_defaults_allowSubstitutionsByDefault),
                    resources.getBoolean(R.bool.supported_features_profile_account_info_section_last_name),
                    resources.getBoolean(R.bool.supported_features_profile_account_info_section_email),
                    resources.getBoolean(R.bool.supported_features_profile_account_info_section_birthday),
                    resources.getBoolean(R.bool.supported_features_profile_account_info_section_primary_phone_number),
                    resources.getString(R.string.defaults_locations_defaultLocationId)
                )
            )
        }

        single{
            ViewModelDependencies(get<Repository>(), get<UpdatedAnalyticsHandler>(), get<UserEventManager>())
        }

    }

     /**
      * Gzips a request body only when the caller has already set a Content-Encoding header; every
      * other request just gets a JSON Content-Type.
      */
     class GzipRequestInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            if (originalRequest.body == null || originalRequest.header("Content-Encoding") == null) {
                return chain.proceed(
                    originalRequest.newBuilder().header("Content-Type", "application/json").build()
                )
            }
            return chain.proceed(
                originalRequest.newBuilder().removeHeader("content-type")
                    .header("Content-Type", "text/plain")
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method, gzip(originalRequest.body!!))
                    .build()
            )
        }

        // Wraps the body so that it is gzip-compressed while being written
        private fun gzip(body: RequestBody): RequestBody {
            // The length is reported as -1 because the compressed size is unknown until writing
            // ends, so OkHttp streams the body without a fixed length.
            return object : RequestBody() {
                override fun contentType(): MediaType? = body.contentType()

                override fun contentLength(): Long = -1

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    val gzipSink = GzipSink(sink).buffer()
                    body.writeTo(gzipSink)
                    // Closing the gzip sink flushes the remaining compressed data and writes the
                    // gzip trailer; without it the server would get a truncated stream.
                    gzipSink.close()
                }
            }
        }
    }

}
