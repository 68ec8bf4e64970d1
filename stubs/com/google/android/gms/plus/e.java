// Stand-in for Google+'s PlusOptions (obfuscated name): the visible activity types.
package com.google.android.gms.plus;

import java.util.Collection;
import java.util.HashSet;

public final class e {
    final Collection<String> a = new HashSet<>();

    e(byte unused) {
    }
}
