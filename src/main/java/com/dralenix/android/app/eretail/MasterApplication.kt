/*
 * Sets up process-wide services in onCreate, in a fixed order. First comes Firebase, from three
 * string resources, then the helpers' context, then the two analytics destinations, and last Koin
 * with the network module. WorkManager asks this class for its Configuration when it first
 * initializes.
 */
package com.dralenix.android.app.eretail

import android.app.Application
import androidx.work.Configuration
import com.dralenix.android.app.eretail.network.ERetailPlatformRetrofit
import com.dralenix.android.app.eretail.network.NetworkModule
import com.dralenix.android.app.eretail.network.analytics.FirebaseDestination
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalytics
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.fenrolor.injectablehelper.ContextHelper
import com.fenrolor.injectablehelper.HelperManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.segment.analytics.kotlin.android.Analytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts what every screen, worker and service reads: Firebase, the analytics destinations and Koin
 * with [NetworkModule]. WorkManager is configured here, as no manifest merger registers its
 * initializer.
 */
class MasterApplication : Application(), Configuration.Provider {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var updatedAnalytics: Array<out UpdatedAnalyticsProtocol>

    /** A second API client for a tenant of its own; this store has none. */
    val tenantRetrofit: ERetailPlatformRetrofit? = null

    /**
     * A getter, so each read builds a new default Configuration with nothing customised.
     */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // initializeApp throws IllegalStateException when a default app already exists, so it runs
        // only when the list of apps is empty.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.providers_firebase_application_id))
                    .setApiKey(getString(R.string.providers_firebase_api_key))
                    .setProjectId(getString(R.string.providers_firebase_project_id))
                    .build()
            )
        }
        // The flyer library's helpers (borders, device and file helpers) read the app's context from here
        HelperManager.getService(ContextHelper::class.java).setContext(this)
        // The Segment client's configuration block is empty, so it runs on the library's defaults
        // for the given write key.
        updatedAnalytics = arrayOf(
            UpdatedAnalytics(Analytics(getString(R.string.providers_segment_write_key), this) {}),
            FirebaseDestination(this)
        )
        // startKoin throws if Koin is already running. Placing it in onCreate, which runs once per
        // process, registers the module exactly once.
        startKoin {
            androidContext(this@MasterApplication)
            modules(NetworkModule(this@MasterApplication).koinModule)
        }
    }
}
