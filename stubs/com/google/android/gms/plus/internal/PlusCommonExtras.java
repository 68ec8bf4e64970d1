// Stand-in for Google+'s PlusCommonExtras.
package com.google.android.gms.plus.internal;

public final class PlusCommonExtras {
    public PlusCommonExtras() {
    }
}
