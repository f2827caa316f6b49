// Stand-in for the Google Places SDK's client (the Places server can't be had here): predictions and place details from the shop API replacement.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the shop API replacement at system property eretail.api.url (without it: no predictions, details fail):
 * GET places/autocomplete?query=Q gives {"predictions": [{"placeId", "fullText"}]}; GET places/details?placeId=ID gives
 * {"latitude", "longitude", "addressComponents": [{"name", "shortName", "types": []}]}. Answers on the calling thread
 * (the app calls from Dispatchers.IO) with a finished Task.
 */
public final class PlacesClient {
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (System.getProperty("eretail.api.url") == null) return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        try {
            JsonObject o = get("places/autocomplete?query=" + URLEncoder.encode(request.getQuery(), "UTF-8"));
            for (JsonElement e : o.getAsJsonArray("predictions")) {
                JsonObject p = e.getAsJsonObject();
                predictions.add(new AutocompletePrediction(p.get("placeId").getAsString(), p.get("fullText").getAsString()));
            }
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        if (System.getProperty("eretail.api.url") == null) return Tasks.forException(new IOException("No address server"));
        try {
            JsonObject o = get("places/details?placeId=" + URLEncoder.encode(request.getPlaceId(), "UTF-8"));
            List<AddressComponent> components = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("addressComponents")) {
                JsonObject c = e.getAsJsonObject();
                List<String> types = new ArrayList<>();
                for (JsonElement t : c.getAsJsonArray("types")) types.add(t.getAsString());
                components.add(new AddressComponent(c.get("name").getAsString(), c.has("shortName") ? c.get("shortName").getAsString() : null, types));
            }
            LatLng latLng = new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
            return Tasks.forResult(new FetchPlaceResponse(new Place(latLng, new AddressComponents(components))));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private static JsonObject get(String path) throws IOException {
        // The SDK calls Google's servers; this joins eretail.api.url and the path with nothing
        // between them, so the property needs a trailing slash for places/autocomplete or
        // places/details to follow it.
        try (Reader in = new InputStreamReader(new URL(System.getProperty("eretail.api.url") + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
