// Stand-in for the Google Mobile Ads AdRequest: an opaque value that no ad server reads.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    AdRequest() {
    }

    // Test devices and location are not sent anywhere.
    public static final class Builder {
        public Builder() {
        }

        public final Builder addTestDevice(String testDevice) {
            return this;
        }

        public final Builder setLocation(Location location) {
            return this;
        }

        public final AdRequest build() {
            return new AdRequest();
        }
    }
}
