// Stand-in for the Google Places SDK's entry point (the Places server can't be had here): hands out the client that answers from the shop API replacement.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {}

    /** The replacement needs no API key. */
    public static void initialize(Context context, String apiKey) {}

    /**
     * Works without initialize, where the SDK throws IllegalStateException until Places is
     * initialized.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
