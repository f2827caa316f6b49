// Stand-in for Google Maps' coordinate pair (play-services-maps is not served here), as the Places stand-in's Place gives it.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Both values are kept as given, where Maps clamps latitude to ±90 and wraps longitude
        // into [-180, 180).
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
