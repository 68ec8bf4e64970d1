// Stand-in for Google Play services' Objects helper (obfuscated name): equality and toString building.
package com.google.android.gms.common.internal;

public final class c {
    private c() {
    }

    public static boolean a(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static a a(Object instance) {
        return new a(instance);
    }

    // Stand-in for the ToStringHelper: "Name{key=value, ...}".
    public static final class a {
        private final StringBuilder b;
        private boolean c;

        a(Object instance) {
            this.b = new StringBuilder(instance.getClass().getSimpleName()).append('{');
        }

        public final a a(String name, Object value) {
            b.append(c ? ", " : "").append(name).append('=').append(value);
            c = true;
            return this;
        }

        public final String toString() {
            return b.toString() + '}';
        }
    }
}
