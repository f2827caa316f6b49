// Stand-in for the Google Places SDK's place details: the coordinates and address components of one address.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field { ID, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS }

    private final LatLng latLng;
    private final AddressComponents addressComponents;

    public Place(LatLng latLng, AddressComponents addressComponents) {
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
