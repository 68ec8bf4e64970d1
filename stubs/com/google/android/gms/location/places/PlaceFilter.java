// Stand-in for Google Places' PlaceFilter: a filter with no conditions.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    public PlaceFilter() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaceFilter;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
