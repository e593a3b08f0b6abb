// Stand-in for Google Play services' LocationSettingsRequest: what a settings check is asked for.
// The stand-in settings check asks for the GPS provider whatever the requests.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
