// Stand-in for Google Play services' GoogleApiClient: it never connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    GoogleApiClient() {
    }

    /**
     * Does nothing, unlike Play services, which starts connecting and later calls back; no
     * callback ever runs here.
     */
    public final void connect() {
    }

    public final boolean isConnecting() {
        return false;
    }

    public final boolean isConnected() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    // Builds a client that never connects.
    public static final class Builder {
        /**
         * The listeners are dropped, unlike Play services, whose builder registers them on the
         * client.
         */
        public Builder(Context context, ConnectionCallbacks connectedListener,
                OnConnectionFailedListener connectionFailedListener) {
        }

        public final Builder addApi(Api api) {
            return this;
        }

        public final Builder addScope(Scope scope) {
            return this;
        }

        public final Builder addConnectionCallbacks(ConnectionCallbacks connectedListener) {
            return this;
        }

        public final Builder addOnConnectionFailedListener(OnConnectionFailedListener connectionFailedListener) {
            return this;
        }

        public final GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
