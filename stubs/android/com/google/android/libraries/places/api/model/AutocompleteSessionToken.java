// Stand-in for the Google Places SDK's autocomplete session token: no sessions are billed here, so it carries nothing.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {}

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
